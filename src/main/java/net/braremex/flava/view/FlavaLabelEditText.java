/*
 * Combines a label and an edit text from one inflated layout and configures them from three XML
 * attributes: label text, hint and password input. Callers reach the inner views through the
 * getters or set the text directly.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.braremex.flava.R;

public class FlavaLabelEditText extends FrameLayout{
	
	private FlavaTextView label;
	private FlavaEditText editText;
	
	public FlavaLabelEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(attrs);
	}

	public FlavaLabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(attrs);
	}

	public FlavaLabelEditText(Context context) {
		super(context);
		initView(null);
	}
	
	void initView(AttributeSet attrs){
		addView(LayoutInflater.from(getContext()).inflate(R.layout.view_label_edit_text, null));
		label = (FlavaTextView) findViewById(R.id.label_edit_label);
		editText = (FlavaEditText) findViewById(R.id.label_edit_edittext);
		
		if(attrs != null){
			// Indices in the FlavaLabelEditText styleable: 0 label string resource, 1 hint string
			// resource, 2 password flag; a missing resource reads as -1 and is skipped.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaLabelEditText);
			int labelResId = a.getResourceId(0, -1);
			if( labelResId != -1 ){
				label.setText(labelResId);
			}
			a.recycle();
			
			TypedArray a2 = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaLabelEditText);
			int hintResId = a2.getResourceId(1, -1);
			if( hintResId != -1){
				editText.setHint(hintResId);
			}
			a2.recycle();
			
			TypedArray a3 = getContext().obtainStyledAttributes(attrs, R.styleable.FlavaLabelEditText);
			boolean inputTypePassword = a3.getBoolean(2, false);
			if( inputTypePassword){
				// The text class combined with the password variation makes the field mask what is
				// typed.
				editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}
			a3.recycle();
		}
		
	}
	public FlavaEditText getEditText() {
		return editText;
	}
	public TextView getLabel() {
		return label;
	}
	/**
	 * Replaces only the field used by getEditText, setText and setEnabled; the inflated edit text
	 * stays in the layout.
	 */
	public void setEditText(FlavaEditText editText) {
		this.editText = editText;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		// The inner edit text is switched along with this container, since enabling or disabling a
		// parent view does not change its children.
		editText.setEnabled(enabled);
		super.setEnabled(enabled);
	}
	
	public void setLabel(FlavaTextView label) {
		this.label = label;
	}

	public void setText(int resId) {
		editText.setText(resId);
	}
	public void setText(String text) {
		editText.setText(text);
	}
	
	
}
