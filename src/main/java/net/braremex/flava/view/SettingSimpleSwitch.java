/*
 * Settings row with a label and a switch: it inflates the switch layout, takes the label text from
 * the NavigationBarView styleable when attributes are given, and exposes the switch's checked
 * state and listener. applyAttributes has to run before any other member because it assigns
 * switchView.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class SettingSimpleSwitch extends FrameLayout {

	/**
	 * Assigned at the end of applyAttributes from the inflated layout; the getters and setters
	 * below dereference it without a null check.
	 */
	private CompoundButton switchView = null;
	/**
	 * Kept only so getOnCheckedChange can return whatever was set last; it is null until
	 * setOnCheckedChange is called.
	 */
	private CompoundButton.OnCheckedChangeListener checkedChangeListener = null;
	
	public SettingSimpleSwitch(Context context) {
		super(context);
		
		applyAttributes(null);
	}
	
	public SettingSimpleSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applyAttributes(attrs);
	}

	public SettingSimpleSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		applyAttributes(attrs);
	}
	
	void applyAttributes(AttributeSet attrs) {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_setting_simple_switch, null);
		addView(view);
		
		if(attrs != null) {
			TypedArray nb = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarView);
			
			int resId;
			// This is the same label lookup SettingSimpleRow uses, index 9 of NavigationBarView,
			// with -1 meaning unset.
			if((resId = nb.getResourceId(9, -1)) != -1) {
				((FlavaTextView)findViewById(R.id.view_setting_simple_switch_label)).setText(resId);
			}
			nb.recycle();
		}
		
		switchView = (CompoundButton)findViewById(R.id.view_setting_simple_switch);
	}
	
	public CompoundButton getCompoundButton() {
		return switchView;
	}
	
	public CompoundButton.OnCheckedChangeListener getOnCheckedChange() {
		return checkedChangeListener;
	}

	public boolean isChecked() {
		return switchView.isChecked();
	}

	public void setOnCheckedChange(CompoundButton.OnCheckedChangeListener l) {
		this.checkedChangeListener = l;
		// The switch holds a single listener, so this replaces any earlier one, and passing null
		// removes it.
		this.switchView.setOnCheckedChangeListener(checkedChangeListener);
	}

	public void setChecked(boolean isChecked) {
		// CompoundButton calls the registered listener only when the state actually changes.
		switchView.setChecked(isChecked);
	}
	
	public void setLabel(String labelText) {
		((FlavaTextView)findViewById(R.id.view_setting_simple_row_label)).setText(labelText);
	}
}
