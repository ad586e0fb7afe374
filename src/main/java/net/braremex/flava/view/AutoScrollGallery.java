/*
 * Gallery that moves one item per fling in the fling's direction, by turning the fling into a left
 * or right D-pad key press, and that catches and prints exceptions thrown while drawing.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class AutoScrollGallery extends Gallery
{
	public AutoScrollGallery(Context context) {
		super(context);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		try
		{
			super.onDraw(canvas);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		int kEvent;
		// A finger moving right (e2 to the right of e1) maps to DPAD_LEFT, bringing the previous
		// item in; onKeyDown receives a null event, and the fling is always reported as handled.
		if (isFlingRight(e1, e2)) {
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		onKeyDown(kEvent, null);
		return true;
	}
}
