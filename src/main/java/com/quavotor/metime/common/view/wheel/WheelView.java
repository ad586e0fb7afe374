package com.quavotor.metime.common.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.quavotor.metime.common.view.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel. Shows the adapter's rows with the current item centered between two lines
 * and the others faded; dragging or flinging scrolls it, and it always comes to rest on an item.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;
	private AbstractWheelTextAdapter mViewAdapter;
	private int mCurrentItem = 0;
	// Pixels moved past the current item (positive: towards later items); within half a row, 0 at rest.
	private int mOffset = 0;
	private int mItemHeight = 0;
	// One row view is reused for every row, since rows are drawn one after another.
	private View mItemView;
	private final Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private float mLastTouchY;
	private final int mMinFlingVelocity;
	private final Paint mLinePaint = new Paint();
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mMinFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
		mLinePaint.setColor(Color.LTGRAY);
		mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics()));
	}

	/**
	 * Replaces the rows. The current item is kept, moved back to the last row if the new adapter
	 * is shorter, without telling the listeners; a running scroll goes on.
	 */
	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		mViewAdapter = viewAdapter;
		mItemView = null;
		mCurrentItem = Math.max(0, Math.min(mCurrentItem, getItemsCount() - 1));
		if(mItemHeight == 0)
			requestLayout();
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		mChangingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	public void setCurrentItem(int index) {
		setCurrentItem(index, false);
	}

	/**
	 * Moves to index, clamped to the rows. Animated, the wheel scrolls there and the listeners hear
	 * each row it passes; otherwise it jumps there. The current item itself is left alone, so a
	 * scroll in progress is not interrupted.
	 */
	public void setCurrentItem(int index, boolean animated) {
		int count = getItemsCount();
		if(count == 0)
			return;
		index = Math.max(0, Math.min(index, count - 1));
		if(index == mCurrentItem)
			return;

		mScroller.forceFinished(true);
		if(animated && mItemHeight > 0) {
			mScroller.startScroll(0, getPosition(), 0, index * mItemHeight - getPosition(), JUSTIFY_DURATION);
		} else {
			mOffset = 0;
			changeCurrentItem(index);
		}
		invalidate();
	}

	private int getItemsCount() {
		return mViewAdapter == null ? 0 : mViewAdapter.getItemsCount();
	}

	private View obtainItemView(int index) {
		mItemView = mViewAdapter.getItem(index, mItemView, null);
		// Rows have no parent, so they get the params a TextView needs when its text changes.
		if(mItemView.getLayoutParams() == null)
			mItemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return mItemView;
	}

	private void changeCurrentItem(int item) {
		if(item == mCurrentItem)
			return;
		int oldItem = mCurrentItem;
		mCurrentItem = item;
		for(OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(mChangingListeners))
			listener.onChanged(this, oldItem, item);
	}

	// Scroll position in pixels from the centre of row 0.
	private int getPosition() {
		return mCurrentItem * mItemHeight + mOffset;
	}

	private void setPosition(int position) {
		if(mItemHeight == 0 || getItemsCount() == 0)
			return;
		position = Math.max(0, Math.min(position, (getItemsCount() - 1) * mItemHeight));
		int item = (position + mItemHeight / 2) / mItemHeight;
		mOffset = position - item * mItemHeight;
		changeCurrentItem(item);
		invalidate();
	}

	// Scrolls the rest of the way to the nearest row.
	private void justify() {
		if(mOffset != 0)
			mScroller.startScroll(0, getPosition(), 0, -mOffset, JUSTIFY_DURATION);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if(getItemsCount() > 0) {
			View itemView = obtainItemView(0);
			int widthMode = MeasureSpec.getMode(widthMeasureSpec);
			itemView.measure(widthMode == MeasureSpec.UNSPECIFIED ? widthMeasureSpec : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.AT_MOST),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			width = itemView.getMeasuredWidth();
			mItemHeight = itemView.getMeasuredHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		if(mItemHeight == 0 || count == 0)
			return;

		// Top of the current row at rest, and how many rows fit above it.
		int top = (getHeight() - mItemHeight) / 2;
		int range = top / mItemHeight + 2;
		for(int i = Math.max(0, mCurrentItem - range); i <= Math.min(count - 1, mCurrentItem + range); i++) {
			View itemView = obtainItemView(i);
			itemView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY));
			itemView.layout(0, 0, getWidth(), mItemHeight);

			canvas.save();
			canvas.translate(0, top + (i - mCurrentItem) * mItemHeight - mOffset);
			canvas.saveLayerAlpha(0, 0, getWidth(), mItemHeight, i == mCurrentItem ? 255 : 100);
			itemView.draw(canvas);
			canvas.restore();
			canvas.restore();
		}
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mLinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!isEnabled() || mItemHeight == 0 || getItemsCount() == 0)
			return false;

		if(mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(event);

		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mScroller.forceFinished(true);
				mLastTouchY = event.getY();
				if(getParent() != null)
					getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging down brings earlier rows into the centre. The unused fraction is kept
				// for the next move.
				int delta = (int) (event.getY() - mLastTouchY);
				mLastTouchY += delta;
				setPosition(getPosition() - delta);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) mVelocityTracker.getYVelocity();
				if(event.getAction() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity)
					mScroller.fling(0, getPosition(), 0, -velocity, 0, 0, 0, (getItemsCount() - 1) * mItemHeight);
				else
					justify();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				break;
		}
		invalidate();
		return true;
	}

	@Override
	public void computeScroll() {
		if(mScroller.computeScrollOffset()) {
			setPosition(mScroller.getCurrY());
			// A fling stops anywhere; the wheel then settles on the nearest row.
			if(mScroller.isFinished())
				justify();
			postInvalidate();
		}
	}
}
