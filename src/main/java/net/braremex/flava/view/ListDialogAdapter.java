/*
 * A BaseAdapter that turns a list of FlavaDialogListItem entries into toolbox-choice rows, each
 * showing an optional icon box and a label. getView reuses recycled rows through a ViewHolder
 * stored in the row's tag, and the constructor's showMask flag decides the row mask.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.braremex.flava.R;

public class ListDialogAdapter extends BaseAdapter 
{
    Context context;
    /**
     * Shared across calls and valid only during the getView call that set it.
     */
    ViewHolder holder;
    ArrayList<FlavaDialogListItem> items;
    boolean showMask = false;

    public static class FlavaDialogListItem {
        public Drawable icon;
        public String label, extra1, extra2;

        /**
         * The caller's own index, kept with the item; getItemId does not use it.
         */
        public int index;
        public FlavaDialogListItem(){}
        public FlavaDialogListItem(int index, Drawable icon, String label) {
            this(index, icon, label, null, null);
        }
        public FlavaDialogListItem(int index, Drawable icon, String label, String extra1, String extra2) {
            this.index = index;
            this.icon = icon;
            this.label = label;
            this.extra1 = extra1;
            this.extra2 = extra2;
        }
    }

    class ViewHolder {
        public ImageView icon;
        public View iconBox;
        public TextView label;
        public View mask;
    }

    /**
     * The list is kept, not copied, so later changes to it show up after notifyDataSetChanged.
     */
    public ListDialogAdapter(Context context, ArrayList<FlavaDialogListItem> items, boolean showMask) {
        this.items = items;
        this.context = context;
        this.showMask = showMask;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public FlavaDialogListItem getItem(int arg0) {
        return items.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int index, View view, ViewGroup arg2) {
        // The row is inflated without a parent, and the holder is tagged on it so later reuse
        // skips the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_toolbox_choice, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.row_toolbox_row_icon);
            holder.iconBox = view.findViewById(R.id.row_toolbox_row_icon_box);
            holder.label = (TextView) view.findViewById(R.id.row_toolbox_row_label);
            holder.mask = view.findViewById(R.id.row_toolbox_cell_mask);
            view.setTag(holder);
        }
        else {
            holder = (ViewHolder) view.getTag();
        }

        // A null icon collapses the icon box. The mask visibility set here is overridden just
        // below, so it ends up following showMask alone.
        if(getItem(index).icon != null) {
            holder.icon.setImageDrawable(getItem(index).icon);
            holder.iconBox.setVisibility(View.VISIBLE);
            holder.mask.setVisibility(View.VISIBLE);

        }
        else {
            holder.iconBox.setVisibility(View.GONE);
            holder.mask.setVisibility(View.GONE);
        }

        if(showMask)
            holder.mask.setVisibility(View.VISIBLE);
        else
            holder.mask.setVisibility(View.GONE);

        holder.label.setText(getItem(index).label);
        return view;
    }
}
