/*
 * A FrameLayout that stores a fixed x and y through plain getters and setters; no method here
 * reads them, and scrollTo just forwards to the superclass.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FixedScrollView extends FrameLayout{

	public FixedScrollView(Context context) {
		super(context);
	}

	public FixedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixedScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void scrollTo(int x, int y) {
		super.scrollTo(x, y);
	}
	
	private int fixedX;
	private int fixedY;
	
	public int getFiexdY() {
		return fixedY;
	}
	
	public int getFixedX() {
		return fixedX;
	}
	
	public void setFiexdY(int y) {
		fixedY = y;
	}
	
	public void setFixedX(int x) {
		fixedX = x;
	}	
}
