/*
 * Draws a row of dots, one per page, and marks the current page with the selected color. setMax
 * builds the dots and then calls setPage(0). Until setMax has built at least one dot, setPage does
 * nothing. The radius that setMax reads from resources is reused on every later setPage call.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.ArrayList;

import net.braremex.flava.R;

public class PageIndicators extends LinearLayout{
	private ArrayList<DrawCricle> drawCircles = new ArrayList<DrawCricle>();
	private float radius;
	public PageIndicators(Context context) {
		super(context);
	}

	/**
	 * Counts of zero or less change nothing. Otherwise this replaces the dots with one per
	 * page and selects page 0.
	 */
	public void setMax(int pageCount){
		if(pageCount > 0){
			radius = getResources().getDimension(R.dimen.navi_circle_radius);
			// The float radius is cast to int before the multiply, so a radius of 4.7 gives a 12
			// by 12 pixel slot per dot, not 14.
			LayoutParams params1 = new LayoutParams((int)radius *3,(int)radius *3);
			LayoutParams params2 = new LayoutParams((int)radius *3,(int)radius *3);
			
			drawCircles.clear();
			removeAllViews();
			for(int i = 0; i<pageCount; i++){
				DrawCricle drawCircle = new DrawCricle(getContext());
				drawCircles.add(drawCircle);
				addView(drawCircle);
				if(i == 0)
					drawCircle.setLayoutParams(params1);
				else{
					// Every dot after the first shares the one params2 object, so each of them
					// gets the same left margin that spaces it from its neighbor.
					params2.leftMargin = (int)getResources().getDimension(R.dimen.navi_circle_margin);
					drawCircle.setLayoutParams(params2);
				}
			}
			setPage(0);
		}
	}
	
	public void setPage(int page){
		if(drawCircles.size()==0)
			return;
		
		// An out-of-range page is ignored, and the dot selected before stays selected.
		if(page < 0 || drawCircles.size() <= page){
			return;
		}
		
		// All dots are reset first, so exactly one dot shows the selected color afterwards.
		for(int i =0; i<drawCircles.size(); i++){
			drawCircles.get(i).setCircleInfo(getResources().getColor(R.color.navi_circle_unselect),radius);
		}
		
		drawCircles.get(page).setCircleInfo(getResources().getColor(R.color.navi_circle_select),radius);
	}

	public PageIndicators(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
