package com.quavotor.metime.common.view.wheel.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Base of the wheel adapters: supplies one text row per item. Rows are inflated from the item
 * resource when one is set, with the text put into the item text view (or into the root view when
 * no text view id is set); otherwise a plain centered TextView is used.
 */
public abstract class AbstractWheelTextAdapter {

	protected Context context;
	private int itemResource;
	private int itemTextResource;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	public abstract int getItemsCount();

	protected abstract CharSequence getItemText(int index);

	public void setItemResource(int itemResource) {
		this.itemResource = itemResource;
	}

	public void setItemTextResource(int itemTextResource) {
		this.itemTextResource = itemTextResource;
	}

	/**
	 * Returns the row for index, reusing convertView when given. Null for an index out of range.
	 */
	public View getItem(int index, View convertView, ViewGroup parent) {
		if(index < 0 || index >= getItemsCount())
			return null;

		View view = convertView;
		if(view == null) {
			if(itemResource != 0) {
				view = LayoutInflater.from(context).inflate(itemResource, parent, false);
			} else {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
				textView.setPadding(0, padding, 0, padding);
				view = textView;
			}
		}

		TextView textView = (TextView) (itemTextResource != 0 ? view.findViewById(itemTextResource) : view);
		textView.setText(getItemText(index));
		return view;
	}
}
