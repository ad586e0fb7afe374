/*
 * Draws a pie-style progress indicator: onDraw paints a wedge that starts at 12 o'clock and sweeps
 * progress/max of a full turn, then paints a grey rectangle over the middle. Nothing is drawn
 * until setParentWidth creates both bounds rectangles. It does this from the measured width and
 * only on its first call, so it must be called after the view has been measured.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import net.braremex.flava.R;

public class CircleProgress extends View {
	final int defaultStrokeWidth = 20;
	
	private int progress = 0;
	private int max = 100;
	
	float sweepAngle;
	Paint fillPaint;
	Paint backgroundPaint;
	RectF outerBounds;
	RectF innerBounds;
	private Context context;
	
	public CircleProgress(Context context) {
		super(context);
		initPaints(context);
	}

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaints(context);
	}
	
	void initPaints(Context context) {
		this.context = context;
		fillPaint = new Paint();
		fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		fillPaint.setAntiAlias(true);
		fillPaint.setStrokeCap(Paint.Cap.BUTT);
		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.rgb(220, 220, 220));
		// Must run after fillPaint is created; it picks the default fixed orange fill.
		this.setColor(true);
	}
	
	public int getMax() {
		return max;
	}
	
	public int getProgress() {
		return progress;
	}
	
	/**
	 * Stays 0 until the first setParentWidth call and then acts as a flag, so later calls do not
	 * rebuild the bounds.
	 */
	public int size = 0;
	public int getSize() {
		return size;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if(outerBounds != null) {
			// -90 starts the arc at the top, and useCenter true closes it into a filled wedge
			// through the centre.
			canvas.drawArc(outerBounds, -90, sweepAngle, true, fillPaint);
			canvas.drawRect(innerBounds, backgroundPaint);
		}
	}
	
	public void setColor(boolean mainUi) {
		if (mainUi) {
			fillPaint.setColor(Color.rgb(0xff, 0xAB, 0x19));
		} else {
			fillPaint.setColor(context.getResources().getColor(R.color.record_progress_color));
		}
	}
	
	public void setMax(int max) {
		this.max = max;
	}
	
	public void setParentWidth(int size, int x, int y) {
		
		if(this.size == 0) {
			this.size = size;
			outerBounds = new RectF(0, 0.0f, getMeasuredWidth(), getMeasuredWidth());
			// With a measured width of 90 this gives left 30, top 22, right 60 and bottom 68: the
			// middle third horizontally, extended 8 px past the middle third at the top and
			// bottom.
			innerBounds = new RectF(getMeasuredWidth() / 3 , (getMeasuredWidth() / 3 - 8), getMeasuredWidth() - getMeasuredWidth() / 3, getMeasuredWidth() - (getMeasuredWidth() / 3 - 8));
		}
	}

    public void setProgress(int progress) {
    	this.progress = progress;
    	// The division is done on ints before the result is stored as a float, so progress 1 of
    	// max 7 gives 51, not 51.43. A max of 0 throws ArithmeticException, and progress above max
    	// is capped at a full circle.
    	sweepAngle = (this.progress * 360) / max;

    	if(sweepAngle >= 360)
    		sweepAngle = 360;
        invalidate();
    }

}
