/*
 * A section header that inflates a title layout and sets its section_title text from a string
 * resource given in XML.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class FlavaSectionTitleView extends FrameLayout{

	public FlavaSectionTitleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public FlavaSectionTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public FlavaSectionTitleView(Context context) {
		super(context);
		initView(null);
	}
	
	void initView(AttributeSet attrs){
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_setting_title, null));
		
		if(attrs != null){
			// The title is read from index 9 of the NavigationBarView styleable; with no resource
			// it keeps the layout's default text.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarView);
			int res = a.getResourceId(9, -1);
			if(res != -1){
				((FlavaTextView)findViewById(R.id.section_title)).setText(res);
			}
			a.recycle();
		}
		
	}	
	
}
