// Small working replacement for DynamicGrid's AbstractDynamicGridAdapter (not served by any registry): a BaseAdapter
// with stable ids kept per item object, for DynamicGridView's drag reordering; only what this project calls.
package org.askerov.dynamicgid;

import android.widget.BaseAdapter;

import java.util.HashMap;
import java.util.List;

public abstract class AbstractDynamicGridAdapter extends BaseAdapter {

	private final HashMap<Object, Integer> idMap = new HashMap<Object, Integer>();
	private int nextId = 0;

	public abstract int getColumnCount();

	/** Moves the item at originalPosition to newPosition; DynamicGridView calls it while dragging. */
	public abstract void reorderItems(int originalPosition, int newPosition);

	protected void addAllStableId(List<?> items) {
		for (Object item : items) {
			if (!idMap.containsKey(item))
				idMap.put(item, nextId++);
		}
	}

	protected void clearStableIdMap() {
		idMap.clear();
	}

	@Override
	public long getItemId(int position) {
		// Cells past the registered items (empty placeholders) get their own negative ids,
		// without asking getItem about them.
		if (position < 0 || position >= idMap.size())
			return -1 - position;
		Integer id = idMap.get(getItem(position));
		return id == null ? -1 - position : id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}
}
