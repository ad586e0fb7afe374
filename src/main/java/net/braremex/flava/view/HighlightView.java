/*
 * A FrameLayout that inflates the highlight layout as a child and keeps its profile name and date
 * text views. HighlightItem groups two strings and a bitmap for it.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class HighlightView extends FrameLayout
{
    FrameLayout rootView;

    FlavaTextView profileNameText;
    FlavaTextView profileDateText;

    public HighlightView(Context context) {
        super(context);
        initViews(context);
    }

    public HighlightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public HighlightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    void initViews(Context context) {
        rootView = (FrameLayout) ((LayoutInflater)context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).
                inflate(R.layout.view_highlight, null);
        profileNameText = (FlavaTextView) rootView.findViewById(R.id.highlight_profile_name);
        profileDateText = (FlavaTextView) rootView.findViewById(R.id.highlight_profile_date);


        addView(rootView);
    }

    public void setHighlightItem(HighlightItem item) {

    }

    /**
     * Both heights come from the last layout, so this returns 0 before any layout. For example, a
     * view 800 px tall with a 200 px profile body gives 600.
     */
    public int getScrollLength() {
        return getHeight() - findViewById(R.id.highlight_profile_body).getHeight();
    }

    /**
     * A plain holder with public fields and no behaviour.
     */
    public static class HighlightItem {
        public String highlightText1;
        public String highlightText2;

        public Bitmap highlightImage;
    }
}
