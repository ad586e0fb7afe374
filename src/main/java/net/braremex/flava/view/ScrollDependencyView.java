package net.braremex.flava.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A FrameLayout whose scrolling drives other views. Whenever this view scrolls to (x, y), each
 * dependency view is scrolled to (item.x + x / item.ratio, item.y + y / item.ratio), so it moves
 * along with this view (ratio 1) or slower (ratio 2 moves half as far), starting from its own
 * offset. Dependency views are meant to be siblings, not children, of this view.
 */
public class ScrollDependencyView extends FrameLayout {

	public interface onScrollScrollDependencyView {
		void onScroll();
	}

	public static class ScrollDependencyViewItem {
		public View view;
		public int x, y;
		public int ratio;

		public ScrollDependencyViewItem(View view, int x, int y) {
			this(view, x, y, 1);
		}

		public ScrollDependencyViewItem(View view, int x, int y, int ratio) {
			this.view = view;
			this.x = x;
			this.y = y;
			this.ratio = ratio;
		}
	}

	ArrayList<ScrollDependencyViewItem> items = new ArrayList<ScrollDependencyViewItem>();
	onScrollScrollDependencyView onScroll;

	public ScrollDependencyView(Context context) {
		super(context);
	}

	public ScrollDependencyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollDependencyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Makes view the only dependency view. */
	public void setDependencyView(View view, int x, int y) {
		ArrayList<ScrollDependencyViewItem> list = new ArrayList<ScrollDependencyViewItem>();
		list.add(new ScrollDependencyViewItem(view, x, y));
		setDependencyViews(list);
	}

	/** Replaces the dependency views and moves them to match the current scroll at once. */
	public void setDependencyViews(ArrayList<ScrollDependencyViewItem> items) {
		this.items = items == null ? new ArrayList<ScrollDependencyViewItem>() : items;
		updateDependencyViews(getScrollX(), getScrollY());
	}

	public void setOnScroll(onScrollScrollDependencyView onScroll) {
		this.onScroll = onScroll;
	}

	void updateDependencyViews(int scrollX, int scrollY) {
		for (ScrollDependencyViewItem item : items) {
			if (item.view != null)
				item.view.scrollTo(item.x + scrollX / item.ratio, item.y + scrollY / item.ratio);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		updateDependencyViews(l, t);
		if (onScroll != null)
			onScroll.onScroll();
	}
}
