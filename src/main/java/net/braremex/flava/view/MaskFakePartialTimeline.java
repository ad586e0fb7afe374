/*
 * Shows a supplied bitmap in an inflated image layout pinned to the top or bottom of this linear
 * layout; the view is hidden at construction and becomes visible once setBitmap receives a
 * non-null bitmap.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.braremex.flava.R;

public class MaskFakePartialTimeline extends LinearLayout {
	public MaskFakePartialTimeline(Context context) {
		super(context);
		initView();
	}

	public MaskFakePartialTimeline(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	void initView() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(R.layout.view_mask_fake_partial_timeline, null);
		addView(view);
		
		// Stays hidden until setBitmap gets a bitmap, so an empty mask takes no space.
		this.setVisibility(View.GONE);
	}
	
	public void setBitmap(boolean isTop, Bitmap bitmap) {
		setBitmap(isTop, bitmap, 0);
	}
	
	public void setBitmap(boolean isTop, Bitmap bitmap, int additionalHeight) {
		if (bitmap == null) {
			return;
		}
		
		if (isTop) {
			setGravity(Gravity.TOP);
			int left = 0;
			// The extra height pushes the image down only in the top case; the bottom branch
			// leaves any padding from an earlier top call in place.
			int top = additionalHeight;
			int right = 0;
			int bottom = 0;
			setPadding(left, top, right, bottom);
		} else {
			setGravity(Gravity.BOTTOM);
		}
		
		ImageView imageView = (ImageView) findViewById(R.id.view_mask_fake_partial_timeline_image);
		imageView.setImageBitmap(bitmap);
		
		setVisibility(View.VISIBLE);
	}
}
