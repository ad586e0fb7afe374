/*
 * ViewPager that tilts its page children by an amount proportional to how far the scroll sits
 * between two pages. While the user drags, the tilt is updated on each move. After release,
 * autoScroller updates it every 100 ms, and scrollEndChecker stops that and resets the tilt to 0
 * once the scroll lands on a page boundary. Both runnables are removed on detach.
 */
package net.braremex.flava.view;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import net.braremex.flava.util.Util;

public class TestViewPager extends ViewPager {
	final float maxDegree = 10;
	public TestViewPager(Context context) {
		super(context);
	}

	public TestViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	Runnable autoScroller = new Runnable() {
		@Override
		public void run() {
			updateScrollDegree();

			// Reschedules itself, so it keeps running every 100 ms until scrollEndChecker or
			// detach removes it.
			postDelayed(autoScroller, 100);
		}
	};
	
	void updateScrollDegree() {
		// -1 tells setDegrees to derive the tilt from the scroll position instead of applying a
		// fixed value.
		setDegrees(-1);
	}
	
	void setDegrees(int value) {
		// Assumes each page is one display width wide, e.g. scrollX 1620 with width 1080 gives
		// index 1; the children have to be FlavaZoomImageFrame for the casts to succeed.
		int index = getScrollX() / Util.getDisplayWidth(getContext());
		// Any value other than -1 is applied unchanged to the page at index and to the page after
		// it.
		if(value != -1) {
			FlavaZoomImageFrame child = (FlavaZoomImageFrame)getChildAt(index);
			if(child != null) {
				child.setDegree(value);
				FlavaZoomImageFrame child2 = (FlavaZoomImageFrame)getChildAt(index+1);
				if(child2 != null) {
					child2.setDegree(value);
				}
			}
		} else {
			FlavaZoomImageFrame child = (FlavaZoomImageFrame)getChildAt(index);
			if(child != null) {
				// The offset within the page is scaled to the range 0 to 10: at 540 of a 1080
				// width it is 540 / 108 = 5, so this page gets 5 and the next page gets -(10 - 5)
				// = -5.
				child.setDegree((getScrollX() % Util.getDisplayWidth(getContext())) / (Util.getDisplayWidth(getContext()) / 10.0f));
				FlavaZoomImageFrame child2 = (FlavaZoomImageFrame)getChildAt(index+1);
				if(child2 != null) {
					child2.setDegree(-(10.f - (getScrollX() % Util.getDisplayWidth(getContext())) / (Util.getDisplayWidth(getContext()) / 10.0f)));
				}
			}
		}
	}
	
	void setDefaultDegree() {
		setDegrees(0);
	}

	Runnable scrollEndChecker = new Runnable() {
		@Override
		public void run() {
			// Runs 1 s after release, then every 100 ms until the scroll sits exactly on
			// a page boundary, where rotation stops.
			if(getScrollX() % Util.getDisplayWidth(getContext()) == 0) {
				removeCallbacks(autoScroller);
				setDefaultDegree();
			} else {
				postDelayed(scrollEndChecker, 100);
			}
		}
	};

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch(ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				updateScrollDegree();
				break;
			case MotionEvent.ACTION_UP:
				// Each release posts both runnables; autoScroller starts at once and keeps the
				// tilt following the pager as it settles.
				post(autoScroller);
				postDelayed(scrollEndChecker, 1000);
				break;
		}
		// The tilt is computed before the pager handles the event, so on a move it reflects the
		// scroll from before this event.
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Both runnables repost themselves, so removing them here stops the loops once the view is
		// off screen.
		removeCallbacks(autoScroller);
		removeCallbacks(scrollEndChecker);
		super.onDetachedFromWindow();
	}
}
