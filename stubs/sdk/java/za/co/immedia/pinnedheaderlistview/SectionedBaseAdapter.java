// Small working replacement for SectionedBaseAdapter (not served by any registry): a BaseAdapter that lays out
// sections as one flat list (a header row, then that section's rows); only what this project calls.
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

	private static final int TYPE_HEADER = 0;
	private static final int TYPE_ITEM = 1;

	public abstract Object getItem(int section, int position);

	public abstract long getItemId(int section, int position);

	public abstract int getSectionCount();

	public abstract int getCountForSection(int section);

	public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

	public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

	@Override
	public int getCount() {
		int count = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++)
			count += 1 + getCountForSection(s);
		return count;
	}

	/** Section holding the flat position, or -1 when it is past the end. */
	public int getSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			int end = start + 1 + getCountForSection(s);
			if (position >= start && position < end)
				return s;
			start = end;
		}
		return -1;
	}

	/** Row index within its section, or -1 for a section header or a position past the end. */
	public int getPositionInSectionForPosition(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			int end = start + 1 + getCountForSection(s);
			if (position >= start && position < end)
				return position - start - 1;
			start = end;
		}
		return -1;
	}

	public boolean isSectionHeader(int position) {
		int start = 0;
		int sections = getSectionCount();
		for (int s = 0; s < sections; s++) {
			if (position == start)
				return true;
			start += 1 + getCountForSection(s);
		}
		return false;
	}

	@Override
	public Object getItem(int position) {
		if (isSectionHeader(position))
			return null;
		return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public long getItemId(int position) {
		if (isSectionHeader(position))
			return -1;
		return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int section = getSectionForPosition(position);
		if (isSectionHeader(position))
			return getSectionHeaderView(section, convertView, parent);
		return getItemView(section, getPositionInSectionForPosition(position), convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return isSectionHeader(position) ? TYPE_HEADER : TYPE_ITEM;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}
}
