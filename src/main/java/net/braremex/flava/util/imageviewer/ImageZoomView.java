/*
 * Keeps the AspectQuotient in step with the bitmap and view sizes so a zoom control can observe
 * it. The ZoomState comes from outside, and any notification from it only invalidates. onDraw
 * builds the transform from the current zoom and pan.
 */
package net.braremex.flava.util.imageviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Observable;
import java.util.Observer;

/**
 * Draws a bitmap fitted into the view, then scaled by the zoom state's zoom about the image
 * point (panX, panY), which lands on the view's centre. Redraws whenever the zoom state
 * notifies its observers.
 */
public class ImageZoomView extends View implements Observer {
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Matrix matrix = new Matrix();
	private final AspectQuotient aspectQuotient = new AspectQuotient();
	private Bitmap bitmap;
	private ZoomState state;

	public ImageZoomView(Context context) {
		super(context);
	}

	public ImageZoomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImage(Bitmap bitmap) {
		this.bitmap = bitmap;
		updateAspectQuotient();
		invalidate();
	}

	public void setZoomState(ZoomState state) {
		if (this.state != null)
			this.state.deleteObserver(this);
		this.state = state;
		if (state != null)
			state.addObserver(this);
		invalidate();
	}

	public AspectQuotient getAspectQuotient() {
		return aspectQuotient;
	}

	/**
	 * Does nothing before a bitmap is set; before layout the size is zero, and AspectQuotient
	 * ignores that.
	 */
	void updateAspectQuotient() {
		if (bitmap != null)
			aspectQuotient.updateAspectQuotient(getWidth(), getHeight(), bitmap.getWidth(), bitmap.getHeight());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateAspectQuotient();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (bitmap == null || bitmap.isRecycled() || state == null || getWidth() == 0 || getHeight() == 0)
			return;
		float vw = getWidth(), vh = getHeight();
		float bw = bitmap.getWidth(), bh = bitmap.getHeight();
		// Fit scale times zoom: a 400x200 bitmap in a 200x200 view gives min(0.5, 1) = 0.5, so
		// zoom 2 draws at scale 1.
		float scale = Math.min(vw / bw, vh / bh) * state.getZoom();

		// The order matters: move the pan point to the origin, scale, then shift it to the view
		// centre. With pan 0.5 in that case, x 200 goes to 0 and then to 100, the centre.
		matrix.setTranslate(-state.getPanX() * bw, -state.getPanY() * bh);
		matrix.postScale(scale, scale);
		matrix.postTranslate(vw / 2f, vh / 2f);
		canvas.drawBitmap(bitmap, matrix, paint);
	}

	@Override
	public void update(Observable observable, Object data) {
		invalidate();
	}
}
