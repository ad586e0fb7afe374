// Small working replacement for InkPageIndicator (not served by any registry): draws one dot per page of a ViewPager,
// the current page's dot filled and sliding with the scroll; only what this project calls.
package com.pixelcan.inkpageindicator;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * Draws evenly spaced translucent dots centred in the view and a white dot at the pager's
 * position, which follows the scroll offset and snaps to the selected page once scrolling stops.
 */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private ViewPager pager;
	private int selectedPage;
	private float currentPosition;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public InkPageIndicator(Context context) {
		this(context, null);
	}

	public InkPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Sizes and colours are fixed here, and attrs only go to View; the InkPageIndicator
		// library reads dot size, gap and colours from XML attributes.
		float density = context.getResources().getDisplayMetrics().density;
		radius = 4 * density;
		gap = 8 * density;
		dotPaint.setColor(0x80FFFFFF);
		selectedPaint.setColor(0xFFFFFFFF);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		PagerAdapter adapter = viewPager.getAdapter();
		if (adapter != null)
			adapter.registerDataSetObserver(observer);
		viewPager.addOnPageChangeListener(this);
		selectedPage = viewPager.getCurrentItem();
		currentPosition = selectedPage;
		requestLayout();
		invalidate();
	}

	private int getPageCount() {
		if (pager == null || pager.getAdapter() == null)
			return 0;
		return pager.getAdapter().getCount();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		currentPosition = position + positionOffset;
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		selectedPage = position;
		if (scrollState == ViewPager.SCROLL_STATE_IDLE)
			currentPosition = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		scrollState = state;
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			currentPosition = selectedPage;
			invalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getPageCount();
		int width = getPaddingLeft() + getPaddingRight() + (count == 0 ? 0 : (int) Math.ceil(count * 2 * radius + (count - 1) * gap));
		int height = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int count = getPageCount();
		if (count == 0)
			return;
		float total = count * 2 * radius + (count - 1) * gap;
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - total) / 2 + radius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < count; i++)
			canvas.drawCircle(left + i * (2 * radius + gap), cy, radius, dotPaint);
		float pos = Math.max(0, Math.min(count - 1, currentPosition));
		canvas.drawCircle(left + pos * (2 * radius + gap), cy, radius, selectedPaint);
	}
}
