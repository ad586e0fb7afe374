/*
 * A FrameLayout menu button that inflates mmmh_view_menu_button, takes its label text and icon
 * from XML attributes, and shows the label bold while selected. Every constructor calls
 * initAttributes; without an AttributeSet the label and icon keep their layout defaults.
 */
package net.braremex.mmmh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.braremex.flava.R;
import net.braremex.flava.view.FlavaTextView;

public class MmmhMenuButton extends FrameLayout{

	public MmmhMenuButton(Context context) {
		super(context);
		initAttributes(null);
	}

	
	public MmmhMenuButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(attrs);
	}
	
	
	public MmmhMenuButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initAttributes(attrs);
	}
	
	
	
	
	void initAttributes(AttributeSet attrs)
	{
		// Inflated without a parent, so layout_* attributes on the root are not applied, and
		// addView gives it FrameLayout's default params.
		View layout = LayoutInflater.from(getContext()).inflate(R.layout.mmmh_view_menu_button, null);
		addView(layout);
		
		if(attrs!=null)
		{
			FlavaTextView label = (FlavaTextView)findViewById(R.id.mmmh_view_menu_button_label);
			
			
			// label
			
			TypedArray flavaLabelEditText = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaLabelEditText);
			
			// Label text comes from index 0 of the FlavaLabelEditText styleable; -1 marks it as
			// absent and leaves the layout's text.
			int labelId = flavaLabelEditText.getResourceId(0, -1);
			flavaLabelEditText.recycle();
			
			if(labelId != -1)
			{
				label.setText(labelId);
			}
			
			// icon
			ImageView icon = (ImageView)findViewById(R.id.mmmh_view_menu_button_icon);
			
			TypedArray navigationBarView = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarView);
			
			// Icon resource id from index 13 of the NavigationBarView styleable, or -1 when unset.
			int iconId = navigationBarView.getResourceId(13, -1);
			navigationBarView.recycle();
			
			icon.setImageResource(iconId);
			
			
			
		}
	}


	/**
	 * Changes the label weight before delegating, so the bold text tracks the selected state;
	 * MmmhMenuButtonGroup calls this on every button.
	 */
	@Override
	public void setSelected(boolean selected) {
		
		if(selected)
		{
			((FlavaTextView)findViewById(R.id.mmmh_view_menu_button_label)).setTypeface(Typeface.DEFAULT_BOLD);
		}
		else
		{
			((FlavaTextView)findViewById(R.id.mmmh_view_menu_button_label)).setTypeface(Typeface.DEFAULT);
		}
		
	
		super.setSelected(selected);
	}
	
	
	
}
