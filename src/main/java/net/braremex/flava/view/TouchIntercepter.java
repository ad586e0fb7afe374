/*
 * Sits over a container as a touch layer and decides, for each gesture, whether its events reach
 * the container's children, a listener, or nobody. The view registers itself as its own touch
 * listener. onTouch holds back a copy of each down event until the finger stays past a short press
 * window, moves far enough sideways to count as a horizontal drag, or moves some other way, and
 * only then replays it to the children or to the listener. Two-finger gestures are measured as a
 * normalized pinch distance and turned into at most one zoom call, or into two-point moves, until
 * flags reset on lift. The setters' flags lock or redirect parts of this flow, and touchPoint,
 * lastDownEvent, pressPending, multiTouchPending and dragOrientation carry state between events.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.types.Types.DragOrientation;
import net.braremex.flava.types.Types.SortMode;
import net.braremex.flava.types.Types.TimelineMode;

public class TouchIntercepter extends View implements View.OnTouchListener {

	public static final int MIN_VALUE_FOR_SWIPE = 50;

	/**
	 * Milliseconds after a multi-touch gesture's final up during which a new ACTION_DOWN is
	 * swallowed, so a quick re-touch right after a pinch does not start a tap or scroll.
	 */
	final int holdTimeout = 300;
	/**
	 * Container whose children receive forwarded events; while null, nothing is forwarded.
	 */
	private ViewGroup childView;
	/**
	 * Region whose bounds are hit-tested first in onTouch; touches inside it go to exceptedTarget,
	 * which setExceptedViews defaults to the region view itself.
	 */
	private View exceptedView;
	private View exceptedTarget;

	/**
	 * Becomes HORIZONTAL once a single-finger drag is classified as sideways; this class changes
	 * it only there and in setDragOrientation, so it stays HORIZONTAL until the caller resets it.
	 */
	private DragOrientation dragOrientation = null;
	private OnTouchIntercepterListener listener;

	/**
	 * Limits on the change of normalized pinch distance since the second finger's down: a drop
	 * below -0.1 zooms out and a rise above 0.1 zooms in.
	 */
	final float zoomOutThreshold = -.1f;
	final float zoomInThreshold = .1f;

	private boolean lockHorizontalScroll = false;
	private boolean lockTwoFingerAction = false;
	private boolean blockTouchDownEvent = false;
	private boolean nowScrollingTimeline = false;
	private boolean nowPullTimeline = false;
	/**
	 * Copy of the latest ACTION_DOWN, owned by this view and held back until the gesture's
	 * direction is known; every drop or replacement goes through recycleDownEvent.
	 */
	MotionEvent lastDownEvent;

	/**
	 * Scratch coordinates for up to ten pointers; measurePinchDistance reads slots 0 and 1.
	 */
	float[] pointerX = new float[10];
	float[] pointerY = new float[10];
	boolean[] pointerDown = new boolean[10];

	/**
	 * Baseline pinch distance taken at ACTION_POINTER_DOWN and compared with every later
	 * two-finger move.
	 */
	double pinchDistance = 0;

	/**
	 * True for 35 ms after a down made outside a timeline scroll; while set, single-finger moves
	 * are swallowed before the held down is replayed.
	 */
	boolean pressPending = false;
	/**
	 * Set on a second finger's down and cleared holdTimeout ms after the final up; while set,
	 * downs are ignored and ups are consumed without reaching the children.
	 */
	boolean multiTouchPending = false;
	/**
	 * Set after one zoom callback so a pinch fires at most one zoom, and it also stops
	 * dispatchToChildren. Cleared on every up or cancel, and on a pointer up that follows
	 * two-point moves.
	 */
	boolean zoomHandled = false;
	boolean locked = false;
	boolean lockTimeline = false;
	/**
	 * Marks that the current two-finger gesture reported moves, so ACTION_POINTER_UP calls
	 * onTwoFingerActionUp.
	 */
	boolean twoPointMoved = false;
	private boolean autoScrolling = false;

	/**
	 * Down position; it is non-null only while the single-finger direction is still undecided.
	 */
	private int[] touchPoint = null; // touchDown위치 x,y

	public TouchIntercepter(Context context) {
		super(context);
		initTouch(context);
	}

	public TouchIntercepter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTouch(context);
	}

	/**
	 * Copies each pointer's position, truncated to whole pixels, by pointer index. It then returns
	 * the distance between the first two pointers, with x scaled by view width and y by view
	 * height, so the result is relative to the view rather than in pixels. Example: width 1000,
	 * height 2000, pointers at (100,500) and (400,900) give dx -0.3, dy -0.2 and a distance of
	 * about 0.36. The event needs at least two pointers.
	 */
	double measurePinchDistance(int pointerCount, int pointerId, MotionEvent event, View view) {
		for (int i = 0; i < pointerCount; i += 1) {
			event.getPointerId(i);
			pointerX[i] = (int) event.getX(i);
			pointerY[i] = (int) event.getY(i);
		}
		float x = pointerX[0] - pointerX[1];
		float y = pointerY[0] - pointerY[1];
		float dx = x / view.getWidth();
		float dy = y / view.getHeight();
		double distance = Math.sqrt(((dx * dx) + (dy * dy)));
		return distance;
	}

	/**
	 * Returns the held copy to the MotionEvent pool and clears the field; call it whenever a held
	 * down event is used up or abandoned.
	 */
	void recycleDownEvent() {
		if (lastDownEvent != null) {
			lastDownEvent.recycle();
			lastDownEvent = null;
		}
	}

	/**
	 * Ends the press window posted on ACTION_DOWN.
	 */
	Runnable resetPressRunnable = new Runnable() {
		@Override
		public void run() {
			pressPending = false;
		}
	};

	/**
	 * Ends the post-pinch window posted on the final ACTION_UP.
	 */
	Runnable resetMultiTouchRunnable = new Runnable() {
		@Override
		public void run() {
			multiTouchPending = false;
		}
	};

	void initTouch(Context context) {
		setOnTouchListener(this);
	}

	/**
	 * Offers the event to childView's children from last to first, which is topmost in drawing
	 * order first, skipping GONE children and other TouchIntercepter instances. Return values are
	 * ignored, so each qualifying child gets the event. Nothing is sent while childView is null, a
	 * zoom has fired, or lockTimeline is set.
	 */
	void dispatchToChildren(MotionEvent e) {
		if (childView != null && !zoomHandled && childView.getChildCount() > 0) {
			for (int i = childView.getChildCount() - 1; i > -1; i--) {

				// The count is checked again because a child's dispatch may remove children from
				// the container during the loop.
				if (i >= childView.getChildCount()) {
					continue;
				}

				if (childView.getChildAt(i).getVisibility() == View.GONE) {
					continue;
				}

				if (childView.getChildAt(i) instanceof TouchIntercepter) {
					continue;
				}

				if (!lockTimeline) {
					if (i >= childView.getChildCount()) {
						continue;
					}
					childView.getChildAt(i).dispatchTouchEvent(e);
				}
			}
		}
	}

	public View getChildView() {
		return childView;
	}

	public DragOrientation getDragOrientation() {
		return dragOrientation;
	}

	public View getExceptedViews() {
		return exceptedView;
	}

	public OnTouchIntercepterListener getOnTouchIntercepterListener() {
		return listener;
	}

	/**
	 * Returns the live array, not a copy.
	 */
	public int[] getTouchPoint() {
		return touchPoint;
	}

	public boolean isBlockTouchDownEvent() {
		return blockTouchDownEvent;
	}

	public boolean isLock() {
		return locked;
	}

	public boolean isLockHorizontalScroll() {
		return lockHorizontalScroll;
	}

	public boolean isLockTimeline() {
		return lockTimeline;
	}

	public boolean isLockTwoFingerAction() {
		return lockTwoFingerAction;
	}

	public boolean isNowAutoScrolling() {
		return autoScrolling;
	}

	@Override
	public boolean onTouch(View view, final MotionEvent event) {
		// The excepted region is tested before every lock and block flag, so a touch strictly
		// inside its bounds reaches exceptedTarget even while this view is locked or
		// auto-scrolling.
		if (exceptedView != null) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			if (x > exceptedView.getLeft() && x < exceptedView.getRight() && y > exceptedView.getTop() && y < exceptedView.getBottom()) {
				return exceptedTarget.dispatchTouchEvent(event);
			}
		}

		// up events still pass through while touch down is blocked
		int maskedAction = event.getAction() & MotionEvent.ACTION_MASK;
		// Besides downs, moves and ACTION_CANCEL are also consumed while blocked.
		if (maskedAction != MotionEvent.ACTION_UP && maskedAction != MotionEvent.ACTION_POINTER_UP && blockTouchDownEvent) {
			return true;
		}

		if (autoScrolling) {
			return true;
		}

		// While locked, only a plain ACTION_DOWN reaches the listener and its result is returned;
		// every other event is consumed.
		if (locked) {
			if (listener != null && event.getAction() == MotionEvent.ACTION_DOWN) {
				return listener.onTouchDownWhenLock(view, event);
			}
			return true;
		}

		FlavaApplication app = (FlavaApplication) getContext().getApplicationContext();

		final int action = event.getAction() & MotionEvent.ACTION_MASK;
		// Index of the finger behind a POINTER_DOWN or POINTER_UP, taken from the action's index
		// bits; it is 0 for other actions.
		final int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		int pointerId = event.getPointerId(index);
		int pointerCount = event.getPointerCount();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {

			// Ignores a finger that lands within holdTimeout of a multi-touch gesture's end.
			if (multiTouchPending) {
				return true;
			}

			touchPoint = new int[2]; //touchDown 시 세로로 움직였는지 가로 방향으로 움직이는 건지 판단하기 위한 position
			touchPoint[0] = (int) event.getX();
			touchPoint[1] = (int) event.getY();

			// The previous copy is recycled before a new one is obtained, so at most one held
			// event exists.
			recycleDownEvent();
			lastDownEvent = MotionEvent.obtain(event);

			// During a timeline scroll a non-horizontal down goes to the children at once, while a
			// horizontal one stays held for the listener; otherwise the 35 ms press window opens.
			if (nowScrollingTimeline) {
				if (dragOrientation != DragOrientation.HORIZONTAL) {
					recycleDownEvent();
					dispatchToChildren(event);
				}
			} else {
				pressPending = true;
				postDelayed(resetPressRunnable, 35L);
			}

			break;
		}

		case MotionEvent.ACTION_MOVE: {

			// Two or more fingers mean pinch handling. It returns false while two-finger actions
			// are locked or the sort mode is FRIEND_IN or FRIEND_OUT.
			if (pointerCount > 1) {
				if (lockTwoFingerAction) {
					return false;
				}

				if (app.getSortMode() == SortMode.FRIEND_IN || app.getSortMode() == SortMode.FRIEND_OUT) {
					return false;
				}

				double distance = measurePinchDistance(pointerCount, pointerId, event, view);

				if (listener != null) {
					// Example: baseline 0.36 and current 0.25 give -0.11, below -0.1, so one
					// onZoomOut fires. Moves that stay inside the plus or minus 0.1 band are
					// reported as two-point moves instead.
					if (distance - pinchDistance < zoomOutThreshold && !zoomHandled) {
						listener.onZoomOut();
						zoomHandled = true;
					}
					else if (distance - pinchDistance > zoomInThreshold && !zoomHandled) {
						listener.onZoomIn();
						zoomHandled = true;
					}
					else if (!zoomHandled) {

						twoPointMoved = true;

						listener.onTwoPointMove(view, event);
					}
				}

			}
			else {

				// With horizontal scroll locked, direction is never decided and single-finger
				// moves go straight to the children.
				if (lockHorizontalScroll) {
					dispatchToChildren(event);
					break;
				}

				if (touchPoint != null) {  //touchPoint가 null이 아니면 direction 판정하기 위한 phase
					// The outer quarter on each side uses the swipe-zone offsets; with width 1080,
					// a down at x below 270 or above 810 is in the zone.
					double swipeZone = view.getWidth() * .25;
					double swipeZone2 = view.getWidth() - swipeZone;

					int offsetRange = 0;
					int offsetRange2 = 0;

					if (touchPoint[0] < swipeZone || touchPoint[0] > swipeZone2) {
						offsetRange = DragOrientation.HORIZONTAL_SWIPEZONE.getOffset();
						offsetRange2 = DragOrientation.VERTICAL_SWIPEZONE.getOffset();
					}
					else {
						offsetRange = DragOrientation.HORIZONTAL.getOffset();
						offsetRange2 = DragOrientation.VERTICAL.getOffset();
					}

					int offsetX = Math.abs((int) event.getX() - touchPoint[0]);
					int offsetY = Math.abs((int) event.getY() - touchPoint[1]);

					// Sideways drag: the x travel exceeds the horizontal offset while the y travel
					// stays under the vertical one. It is taken only outside a timeline scroll and
					// in TIMELINE mode, and the held down is kept so the listener's first
					// onScrollHorizontal receives it.
					if (offsetX > offsetRange && offsetY < offsetRange2) {
						if (!nowScrollingTimeline && app.getMainViewController().getCurrentMode() == TimelineMode.TIMELINE) {
							dragOrientation = DragOrientation.HORIZONTAL;
							touchPoint = null;
							break;
						}
					}

					// After the press window, the held down is replayed to the children and the
					// direction counts as decided; this move itself is not forwarded. With no held
					// event, or during a timeline scroll, any held copy is dropped and the move is
					// forwarded, with touchPoint left set so the check repeats on the next move.
					if (!pressPending) {
						if (lastDownEvent != null && !nowScrollingTimeline) {
							dispatchToChildren(lastDownEvent); // down event를 하위 view에 보내줌
							recycleDownEvent();
							touchPoint = null;
						}
						else {
							recycleDownEvent();
							dispatchToChildren(event);
						}
					}
					else {
						return true;
					}

				}
				else if (dragOrientation == DragOrientation.HORIZONTAL) {

					if (listener != null) {
						if (lastDownEvent != null) {
							boolean handled = listener.onScrollHorizontal(view, lastDownEvent);
							recycleDownEvent();
							return handled;
						}
						else
							return listener.onScrollHorizontal(view, event);
					}
				}
				else {
					if (lastDownEvent != null) {
						dispatchToChildren(lastDownEvent);
						recycleDownEvent();
					}
					else {
						dispatchToChildren(event);
					}
				}

			}
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {

			// During a timeline pull, the second finger's down is passed to the children and left
			// unconsumed.
			if (nowPullTimeline) {
				dispatchToChildren(event);
				return false;
			}

			if (lockTwoFingerAction) {
				return false;
			}

			if (app.getSortMode() == SortMode.FRIEND_IN || app.getSortMode() == SortMode.FRIEND_OUT) {
				return false;
			}

			// Records the new finger by pointer id and sets the pinch baseline for later moves.
			pointerDown[pointerId] = true;
			pointerX[pointerId] = (int) event.getX(index);
			pointerY[pointerId] = (int) event.getY(index);

			pinchDistance = measurePinchDistance(pointerCount, pointerId, event, view);

			multiTouchPending = true;
			// Dropping any queued reset keeps multiTouchPending set until holdTimeout after this
			// gesture's own final up.
			removeCallbacks(resetMultiTouchRunnable);
			break;
		}

		case MotionEvent.ACTION_POINTER_UP: {

			// Two-point moves end at the first finger lifted: the listener is told, and the zoom
			// and move flags reset for any following two-finger phase.
			if (twoPointMoved) {

				listener.onTwoFingerActionUp(view, event);
				twoPointMoved = false;
				zoomHandled = false;
			}
			else if (nowPullTimeline) {
				dispatchToChildren(event);
				return false;
			}

			break;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {

			// Closes the press window early and drops its pending reset.
			if (pressPending) {
				pressPending = false;

				removeCallbacks(resetPressRunnable);

			}

			zoomHandled = false;

			// After a multi-touch gesture, the up is consumed without reaching the children or
			// onActionUp, and the post-pinch window starts.
			if (multiTouchPending) {
				postDelayed(resetMultiTouchRunnable, holdTimeout);
				recycleDownEvent();
				return true;
			}

			// For a horizontal drag with a listener, the up goes only to onScrollHorizontal and
			// its result is returned, so onActionUp is skipped.
			if (dragOrientation == DragOrientation.HORIZONTAL) {
				if (listener != null) {
					return listener.onScrollHorizontal(view, event);
				}
			}
			else {
				// A quick tap leaves the down still held, so it is replayed first and the children
				// see a full down and up pair. A cancel or a timeline pull drops it instead, and
				// the up or cancel itself is always forwarded.
				if (lastDownEvent != null && !nowPullTimeline && action != MotionEvent.ACTION_CANCEL) {
					dispatchToChildren(lastDownEvent);
				}

				recycleDownEvent();
				dispatchToChildren(event);
			}

			// Reached for every up or cancel not returned above.
			if (listener != null) {
				listener.onActionUp(view, event);
			}

			break;
		}

		}

		return true;
	}

	public void setBlockTouchDownEvent(boolean blockTouchDownEvent) {
		this.blockTouchDownEvent = blockTouchDownEvent;
	}

	public void setChildView(ViewGroup childView) {
		this.childView = childView;
	}

	public void setDragOrientation(DragOrientation dragOrientation) {
		this.dragOrientation = dragOrientation;
	}

	public void setExceptedViews(View view) {
		setExceptedViews(view, null);
	}

	/**
	 * A null target makes the region view receive its own touches.
	 */
	public void setExceptedViews(View view, View target) {
		exceptedView = view;
		if (target != null) {
			exceptedTarget = target;
		}
		else {
			exceptedTarget = exceptedView;
		}
	}

	public void setLock(boolean lock) {
		this.locked = lock;
	}

	public void setLockHorizontalScroll(boolean lockHorizontalScroll) {
		this.lockHorizontalScroll = lockHorizontalScroll;
	}

	public void setLockTimeline(boolean lockTimeline) {
		this.lockTimeline = lockTimeline;
	}

	public void setLockTwoFingerAction(boolean lockTwoFingerAction) {
		this.lockTwoFingerAction = lockTwoFingerAction;
	}

	public void setNowAutoScrolling(boolean autoScrolling) {
		this.autoScrolling = autoScrolling;
	}

	public void setNowPullTimeline(boolean nowPullTimeline) {
		this.nowPullTimeline = nowPullTimeline;
	}

	public void setNowScrollingTimeline(boolean nowScrollingTimeline) {
		this.nowScrollingTimeline = nowScrollingTimeline;
	}

	public void setOnTouchIntercepterListener(OnTouchIntercepterListener listener) {
		this.listener = listener;
	}

	public void setTouchPoint(int[] touchPoint) {
		this.touchPoint = touchPoint;
	}

	/**
	 * Callbacks that onTouch raises for gestures it keeps from the children.
	 */
	public interface OnTouchIntercepterListener {
		boolean onTouchEvent(View view, MotionEvent event);

		boolean onLongClick(View view, MotionEvent event);

		void onZoomIn();

		void onZoomOut();

		boolean onScrollHorizontal(View view, MotionEvent event);

		boolean onTwoFingerActionUp(View view, MotionEvent event);

		void onTwoPointMove(View view, MotionEvent event);

		boolean onActionUp(View view, MotionEvent event);

		boolean onTouchDownWhenLock(View view, MotionEvent event);

	}

}
