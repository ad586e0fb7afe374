// Small working replacement for PinnedHeaderListView (not served by any registry): a ListView over a
// SectionedBaseAdapter that keeps the current section's header pinned at the top and reports clicks by
// section and row; only what this project calls.
package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private View pinnedHeader;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(PinnedHeaderListView.OnItemClickListener listener) {
		super.setOnItemClickListener(listener);
	}

	static SectionedBaseAdapter sectionedAdapter(ListAdapter adapter) {
		if (adapter instanceof HeaderViewListAdapter)
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		return adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		SectionedBaseAdapter adapter = sectionedAdapter(getAdapter());
		if (adapter == null || getChildCount() == 0)
			return;
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (first < 0 || first >= adapter.getCount())
			return;
		// The first row's own header is already fully shown in place.
		if (adapter.isSectionHeader(first) && getChildAt(0).getTop() >= getPaddingTop())
			return;
		int section = adapter.getSectionForPosition(first);
		pinnedHeader = adapter.getSectionHeaderView(section, pinnedHeader, this);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		int height = pinnedHeader.getMeasuredHeight();
		pinnedHeader.layout(0, 0, width, height);
		// The next section's header pushes the pinned one up as it arrives.
		int offset = 0;
		for (int i = 1; i < getChildCount(); i++) {
			int pos = first + i;
			if (pos >= adapter.getCount())
				break;
			if (adapter.isSectionHeader(pos)) {
				int top = getChildAt(i).getTop() - getPaddingTop();
				if (top < height)
					offset = top - height;
				break;
			}
		}
		int save = canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
		canvas.clipRect(0, 0, width, height);
		pinnedHeader.draw(canvas);
		canvas.restoreToCount(save);
	}

	public static abstract class OnItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int rawPosition, long id) {
			SectionedBaseAdapter adapter = sectionedAdapter((ListAdapter) parent.getAdapter());
			if (adapter == null)
				return;
			int position = rawPosition;
			if (parent instanceof ListView)
				position -= ((ListView) parent).getHeaderViewsCount();
			if (position < 0 || position >= adapter.getCount())
				return;
			int section = adapter.getSectionForPosition(position);
			if (adapter.isSectionHeader(position))
				onSectionClick(parent, view, section, id);
			else
				onItemClick(parent, view, section, adapter.getPositionInSectionForPosition(position), id);
		}

		public abstract void onItemClick(AdapterView<?> parent, View view, int section, int position, long id);

		public abstract void onSectionClick(AdapterView<?> parent, View view, int section, long id);
	}
}
