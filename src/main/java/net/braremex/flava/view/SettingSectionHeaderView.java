/*
 * Settings section header. It inflates a header layout and, when built from XML, reads a title
 * string and a background drawable through the NavigationBarView styleable. Each one is applied
 * only when its attribute is set.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import net.braremex.flava.R;

public class SettingSectionHeaderView extends FrameLayout{

	public SettingSectionHeaderView(Context context) {
		super(context);
		applyAttributes(context, null);
	}
	
	public SettingSectionHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(context, attrs);
	}
	
	public SettingSectionHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(context, attrs);
	}
	
	void applyAttributes(Context context, AttributeSet attrs){
		addView(LayoutInflater.from(context).inflate(R.layout.view_setting_section_header, null));
		
		if(attrs != null){
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBarView);
			
			// 9 and 16 are positions in the NavigationBarView styleable's attribute array, so
			// reordering that styleable changes which attributes are read. A result of -1 means
			// the attribute is absent.
			int stringId = typedArray.getResourceId(9, -1);
			int drawableId = typedArray.getResourceId(16, -1);

			// Both ids are already copied into ints, so the TypedArray can go back to the pool
			// before they are applied.
			typedArray.recycle();
			
			if(stringId != -1){
				((FlavaTextView)findViewById(R.id.title_text)).setText(stringId);
			}
			
			if(drawableId != -1){
				findViewById(R.id.head_container).setBackgroundResource(drawableId);
			}
		}
	}

}
