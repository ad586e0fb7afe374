/*
 * Fills a FrameLayout with the view_contents_share_mask layout in every constructor, so it works
 * the same whether it is built in code or from XML.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class ContentsShareMaskView extends FrameLayout {

	public ContentsShareMaskView(Context context) {
		super(context);
		inflateContents();
	}

	public ContentsShareMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateContents();
	}

	public ContentsShareMaskView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflateContents();
	}
	
	void inflateContents() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null parent drops the root's own layout attributes, so the child gets
        // this FrameLayout's default params from addView.
        addView(inflater.inflate(R.layout.view_contents_share_mask, null));
	}
}
