/*
 * Follows one gesture at a time through mode: DOWN sets UNDETERMINED, moving past the touch slop
 * gives PAN, and a second finger gives PINCH. UP or CANCEL hands off to startFling and resets.
 * Moves are passed as fractions of the view size, with the sign flipped so that dragging right
 * lowers panX and the image follows the finger. Until setZoomControl is called, touches are not
 * consumed.
 */
package net.braremex.flava.util.imageviewer;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches on the view into DynamicZoomControl calls: one finger drags the image, two
 * fingers pinch to zoom about their midpoint (and drag with it). Lifting the last finger flings
 * the drag and lets the control settle.
 */
public class ZoomTouchListener implements View.OnTouchListener {
	enum Mode { NONE, UNDETERMINED, PAN, PINCH }

	private DynamicZoomControl zoomControl;
	/**
	 * Obtained on the first event of a gesture and recycled by release.
	 */
	private VelocityTracker velocityTracker;
	private Mode mode = Mode.NONE;
	private final int touchSlop;
	private final int minFlingVelocity;
	private final int maxFlingVelocity;

	/**
	 * down holds the first touch, for the slop test; last holds the previous finger position, or
	 * the pinch midpoint while pinching.
	 */
	private float downX, downY, lastX, lastY;
	private float lastDistance;

	public ZoomTouchListener(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		maxFlingVelocity = config.getScaledMaximumFlingVelocity();
	}

	public void setZoomControl(DynamicZoomControl control) {
		zoomControl = control;
	}

	static float distance(MotionEvent e) {
		float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		float w = v.getWidth(), h = v.getHeight();
		// A zero size would divide by zero in the fractions below.
		if (zoomControl == null || w == 0 || h == 0)
			return false;
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(e);

		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch halts any running fling so the image stops under the finger.
			zoomControl.stopFling();
			downX = lastX = e.getX();
			downY = lastY = e.getY();
			mode = Mode.UNDETERMINED;
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			if (e.getPointerCount() >= 2) {
				mode = Mode.PINCH;
				lastDistance = distance(e);
				lastX = (e.getX(0) + e.getX(1)) / 2;
				lastY = (e.getY(0) + e.getY(1)) / 2;
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (mode == Mode.PINCH && e.getPointerCount() >= 2) {
				float dist = distance(e);
				float midX = (e.getX(0) + e.getX(1)) / 2;
				float midY = (e.getY(0) + e.getY(1)) / 2;
				// lastDistance is 0 after a third finger lifts, so that step only records the new
				// distance and midpoint.
				if (lastDistance > 0 && dist > 0) {
					// Fingers going from 100 to 150 px apart zoom by 1.5 about their midpoint.
					zoomControl.zoom(dist / lastDistance, midX / w, midY / h);
					zoomControl.pan(-(midX - lastX) / w, -(midY - lastY) / h);
				}
				lastDistance = dist;
				lastX = midX;
				lastY = midY;
			} else {
				float x = e.getX(), y = e.getY();
				if (mode == Mode.UNDETERMINED && Math.hypot(x - downX, y - downY) > touchSlop) {
					mode = Mode.PAN;
					// Restarting from here keeps the slop distance itself from jumping the image.
					lastX = x;
					lastY = y;
				}
				if (mode == Mode.PAN) {
					zoomControl.pan(-(x - lastX) / w, -(y - lastY) / h);
					lastX = x;
					lastY = y;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_UP:
			// Back to one finger: it carries on dragging from where it is.
			if (e.getPointerCount() - 1 < 2) {
				// The lifting finger is at the action index, so the one left is the other index.
				// Clearing the tracker drops the pinch motion from the later fling.
				int left = e.getActionIndex() == 0 ? 1 : 0;
				mode = Mode.PAN;
				lastX = e.getX(left);
				lastY = e.getY(left);
				velocityTracker.clear();
			} else {
				lastDistance = 0;
			}
			break;

		case MotionEvent.ACTION_UP:
			float vx = 0, vy = 0;
			if (mode == Mode.PAN) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				if (Math.hypot(velocityTracker.getXVelocity(), velocityTracker.getYVelocity()) > minFlingVelocity) {
					// px/s over the view size gives view widths per second: 1000 px/s in a 500 px
					// view is 2. Below the system minimum it stays (0, 0), which only settles.
					vx = -velocityTracker.getXVelocity() / w;
					vy = -velocityTracker.getYVelocity() / h;
				}
			}
			zoomControl.startFling(vx, vy);
			release();
			break;

		case MotionEvent.ACTION_CANCEL:
			// A cancel never glides but still lets zoom and pan spring back inside their limits.
			zoomControl.startFling(0, 0);
			release();
			break;
		}
		return true;
	}

	void release() {
		mode = Mode.NONE;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}
}
