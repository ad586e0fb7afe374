/*
 * A LinearLayout that inflates a two-text label layout, adds it as its only child, and exposes
 * getters and setters for the left and right texts. The setters accept either a string resource id
 * or any object shown through toString, and setListView only stores a list reference.
 */
package net.braremex.mmmh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.braremex.flava.R;

public class TopLabel extends LinearLayout{

	TextView leftText, rightText;
	ListView listView;

	public TopLabel(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
	}
	
	void initViews(){
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout is added as a child below, so leftText and rightText are ready as
		// soon as the constructor returns.
		RelativeLayout v = (RelativeLayout)inflater.inflate(R.layout.mmmh_view_toplabel, null);

		leftText = (TextView)v.findViewById(R.id.toplabel_left);
		rightText = (TextView)v.findViewById(R.id.toplabel_right);

		addView(v);
	}

	public CharSequence getLeftText(){
		return leftText.getText();
	}

	public CharSequence getRightText(){
		return rightText.getText();
	}

	public void setLeftText(Object text){
		// An Integer is passed to setText(int) and so is looked up as a string resource id, not
		// shown as a number; any other object is shown via toString, and null throws.
		if(text instanceof Integer){
			leftText.setText(Integer.valueOf(text.toString()));
		}else {
			leftText.setText(text.toString());			
		}

	}

	public void setListView(ListView listView) {
		this.listView = listView;
	}
	
	public void setRightText(Object text){
		// Same rule as setLeftText: an Integer is a resource id, anything else is shown via
		// toString.
		if(text instanceof Integer){
			rightText.setText(Integer.valueOf(text.toString()));
		}else{
			rightText.setText(text.toString());
		}

	}

}
