/*
 * ScrollView that can be frozen. While setLock(true) is in force, touches are swallowed and fling,
 * scrollTo and computeScroll do nothing, so neither the user nor code can move it and a running
 * scroll animation stops advancing. The view also keeps a bounce view, an over-scroll end callback
 * and a queue of pending tasks. flushTask posts the queued tasks and then the callback to this
 * view, and starts a fresh queue.
 */
package net.braremex.flava.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.util.ArrayList;

public class ScrollLockView extends ScrollView  {

	private boolean locked = false;
	private View bounceView = null;
	private Runnable overScrollEnd = null;
	private ArrayList<Runnable> pendingTasks = new ArrayList<Runnable>();


	public ScrollLockView(Context context) {
		super(context);
	}

	public ScrollLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollLockView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void computeScroll() {
		// computeScroll is where an ongoing fling or smooth scroll steps the position. Skipping it
		// while locked holds the view where it is.
		if(!locked){
			super.computeScroll();
		}
	}

	@Override
	public void fling(int velocityY) {
		if(!locked)
			super.fling(velocityY);
	}

	@Override
	public boolean fullScroll(int direction) {
		return super.fullScroll(direction);
	}

	public View getBounceView() {
		return bounceView;
	}

	public Runnable getOverScrollEnd() {
		return overScrollEnd;
	}

	public boolean isLock() {
		return locked;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
	boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Returning true claims the whole gesture, so ScrollView never starts a drag while locked.
		if (locked) {
			return true;
		}
		else {
			return super.onTouchEvent(ev);
		}
	}
	
	// posts all pending tasks, then the over-scroll end callback, and clears the queue
	Runnable flushTask = new Runnable() {
		
		@Override
		public void run() {
			// Posting instead of running puts each task after the work already queued on the UI
			// thread, in the order it was added, with overScrollEnd posted last.
			for(Runnable r : pendingTasks){
				post(r);
			}
			post(overScrollEnd);
			pendingTasks = new ArrayList<Runnable>();
		}
	};

	@Override
	public void scrollTo(int x, int y) {
		if(!locked)
			super.scrollTo(x, y);
	}

	public void setBounceView(View bounceView) {
		this.bounceView = bounceView;
	}

	public void setLock(boolean value) {
		this.locked = value;
	}

	public void setOverScrollEnd(Runnable overScrollEnd) {
		this.overScrollEnd = overScrollEnd;
	}
}
