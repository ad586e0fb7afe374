/*
 * Feeds a list of drop-down menu items to an AdapterView, inflating one row per position that
 * shows the item's label, its icon when one is set, and a top mask on the first row only.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

import net.braremex.flava.R;

public class DropDownMenuAdapter extends BaseAdapter{
	ArrayList<DropDownMenu.DropDownMenuItem> items;
	Context context;
	
	public DropDownMenuAdapter(Context context , ArrayList<DropDownMenu.DropDownMenuItem> items) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public ListDialogAdapter.FlavaDialogListItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		
		// A new row is inflated on every call, so the mask and icon start from the layout's
		// defaults and need no reset for positions other than 0.
		View dropDownMenuRow = LayoutInflater.from(context).inflate(R.layout.row_dropdownmenu, null);
		if(position == 0){
			dropDownMenuRow.findViewById(R.id.row_dropdownmenu_top_mask).setVisibility(View.VISIBLE);
		}
		
		if( getItem(position).icon != null){
			((ImageView) dropDownMenuRow.findViewById(R.id.row_dropdownmenu_row_icon)).setImageDrawable(getItem(position).icon);
		}
		
		((FlavaTextView) dropDownMenuRow.findViewById(R.id.row_dropdownmenu_row_label)).setText(getItem(position).label);
		
		return dropDownMenuRow;
		
	}

}
