/*
 * Builds one settings row by inflating a row layout into this frame and, when XML attributes are
 * given, styling its label, hidden label, background image and arrow from two styleable sets. All
 * three constructors go through applyAttributes, which keeps the inflated root in rowView, and
 * every later method finds its child views through rowView by id. The "new" badge is shown by
 * setNew and hidden by cancelNew, and existNew reads that state back from the badge's visibility.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.braremex.flava.R;

/**
 * 셋팅 아이템중 하나의 아이템을 꾸미기위한 클래스
 */
public class SettingSimpleRow extends FrameLayout {
	/**
	 * Root of the inflated row layout; it is null until applyAttributes runs, and every member
	 * below dereferences it.
	 */
	View rowView;

	public SettingSimpleRow(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applyAttributes(attrs);
	}
	
	public SettingSimpleRow(Context context) {
		super(context);
		
		applyAttributes(null);
	}
	
	public SettingSimpleRow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		applyAttributes(attrs);
	}
	
	void applyAttributes(AttributeSet attrs) {
		// Inflated with a null parent, so this frame's default layout params are used when the
		// view is added.
		rowView = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_simple_row, null);
		addView(rowView);
		
		if(attrs != null) {
			// Two typed arrays are read from the same attrs: the label text comes from index 9 of
			// the NavigationBarView set and everything else from FlavaSettingSimpleRow; both are
			// recycled at the end.
			TypedArray nb = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarView);
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaSettingSimpleRow);
			
			int resId;
			// -1 is the "not set" default for each resource lookup here, so a result of -1 leaves
			// the layout's own value in place.
			if((resId = nb.getResourceId(9, -1)) != -1) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label)).setText(resId);
			}
			
			// The default is true, so the label is hidden only when this attribute is explicitly
			// false.
			boolean isVisible = a.getBoolean(7, true);
			if(!isVisible) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label)).setVisibility(View.GONE);
			}
			
			// The attribute holds a color resource id, which is resolved through getResources
			// rather than read as a color value.
			if((resId = a.getResourceId(0, -1)) != -1) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label)).setTextColor(getResources().getColor(resId));
			}
			
			float textSize;
			// getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX;
			// an unset attribute returns the -1 default and the layout's size stays.
			if((textSize = a.getDimension(1, -1)) != -1) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			
			if((resId = a.getResourceId(2, -1)) != -1) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_hiddien_label)).setText(resId);
			}
			
			if((textSize = a.getDimension(5, -1)) != -1) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_hiddien_label)).setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			}
			
			if((resId = a.getResourceId(4, -1)) != -1) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_hiddien_label)).setBackgroundResource(resId);
			}
			
			if((resId = a.getResourceId(3, -1)) != -1) {
				((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_hiddien_label)).setTextColor(getResources().getColor(resId));
			}
			
			// Setting a background drawable also forces the image visible, whatever visibility the
			// layout gave it.
			if((resId = a.getResourceId(8, -1)) != -1) {
				((ImageView)rowView.findViewById(R.id.view_setting_simple_row_bg)).setBackgroundResource(resId);
				((ImageView)rowView.findViewById(R.id.view_setting_simple_row_bg)).setVisibility(View.VISIBLE);
			}
			
			// As with the label, the arrow is hidden only when this attribute is false.
			boolean isVisibleArrow = a.getBoolean(6, true);
			if(!isVisibleArrow) {
				((ImageView)rowView.findViewById(R.id.view_setting_simple_row_arrow)).setVisibility(View.GONE);
			}
			
			nb.recycle();
			a.recycle();
		}
	}
	
	/**
	 * Shows the badge with the text "N"; existNew then returns true until cancelNew sets the badge
	 * to GONE.
	 */
	public void setNew() {
		((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_new)).setText("N");
		((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_new)).setVisibility(View.VISIBLE);
	}

	public boolean existNew() {
		// True only for VISIBLE, so a badge that is INVISIBLE also counts as absent.
		return ((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_new)).getVisibility() == View.VISIBLE;
	}

	public void cancelNew() {
		((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_new)).setVisibility(View.GONE);
	}

	public void setOnClickHiddenButton(OnClickListener l) {
		
	}
	
	public void setLabel(String labelText) {
		((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label)).setText(labelText);
	}
	
	public void setHiddenLabel(String labelText) {
		((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label_hiddien_label)).setText(labelText);
	}
	
	public FlavaTextView debug_getLabel() {
		// Returns the label view itself, so callers can change it directly.
		return (FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label);
	}
	
	public void debug_setImage(Drawable drawable) {
		((FlavaTextView)rowView.findViewById(R.id.view_setting_simple_row_label)).setBackgroundDrawable(drawable);
	}
}
