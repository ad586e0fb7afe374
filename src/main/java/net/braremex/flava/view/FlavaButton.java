/*
 * A Button that applies the application's shared typefaces, choosing bold or regular from a bold
 * flag in the layout XML.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;

public class FlavaButton extends Button{
	public FlavaButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyAttributes(attrs);
	}

	public FlavaButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyAttributes(attrs);
	}

	public FlavaButton(Context context) {
		super(context);
		applyAttributes(null);
	}
	
	/**
	 * The context's application must be a FlavaApplication, since every branch casts to it to
	 * reach the fonts.
	 */
	void applyAttributes(AttributeSet attrs){		
		if(attrs != null){
			// Bold is read at index 0 of the FlavaTextView styleable, defaulting to false; the
			// array is recycled at once since only that value is needed.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaTextView);
			boolean bold = a.getBoolean(0, false);
			a.recycle();
			
			if(bold){
				if(((FlavaApplication)getContext().getApplicationContext()).fontBold != null){
					setTypeface(((FlavaApplication)getContext().getApplicationContext()).fontBold);
				}else{
					// With no bold font loaded, bold is faked by adding the fake-bold flag to the
					// existing paint flags.
					setPaintFlags(getPaintFlags() | Paint.FAKE_BOLD_TEXT_FLAG);
				}
				
			}else{
				setTypeface(((FlavaApplication)getContext().getApplicationContext()).fontRegular);
			}
		}else{
			setTypeface(((FlavaApplication)getContext().getApplicationContext()).fontRegular);
		}
	}
}
