/*
 * Maps RecyclerView positions onto an optional header, the subclass's items and an optional
 * footer. getItemCount adds one row for each of useHeader and useFooter. getItemViewType and
 * onBindViewHolder check for the header first, then the footer, and otherwise shift the position
 * down by one when a header is used before passing it to the subclass. onCreateViewHolder routes
 * the two reserved view types to the header and footer factories.
 */
package com.quavotor.metime.common.widget;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView adapter with an optional header row at position 0 and an optional footer row after
 * the last item. Subclasses work with item positions that start at 0 after the header, and with
 * their own item view types, which must not use the two reserved values below.
 */
public abstract class HeaderRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private static final int TYPE_HEADER = Integer.MIN_VALUE;
	/**
	 * A subclass item type equal to either value would be built by the header or footer factory
	 * instead.
	 */
	private static final int TYPE_FOOTER = Integer.MIN_VALUE + 1;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		if(viewType == TYPE_HEADER)
			return onCreateHeaderViewHolder(parent, viewType);
		else if(viewType == TYPE_FOOTER)
			return onCreateFooterViewHolder(parent, viewType);
		return onCreateBasicItemViewHolder(parent, viewType);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if(isHeader(position))
			onBindHeaderView(holder, position);
		else if(isFooter(position))
			onBindFooterView(holder, position);
		else
			onBindBasicItemView(holder, position - (useHeader() ? 1 : 0));
	}

	@Override
	public int getItemCount() {
		return getBasicItemCount() + (useHeader() ? 1 : 0) + (useFooter() ? 1 : 0);
	}

	@Override
	public int getItemViewType(int position) {
		if(isHeader(position))
			return TYPE_HEADER;
		else if(isFooter(position))
			return TYPE_FOOTER;
		return getBasicItemType(position - (useHeader() ? 1 : 0));
	}

	private boolean isHeader(int position) {
		return useHeader() && position == 0;
	}

	private boolean isFooter(int position) {
		// The footer is the last adapter row: 5 items plus a header and footer give a count of 7,
		// so the footer sits at position 6.
		return useFooter() && position == getItemCount() - 1;
	}

	public abstract boolean useHeader();

	public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindHeaderView(RecyclerView.ViewHolder holder, int position);

	public abstract boolean useFooter();

	public abstract RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindFooterView(RecyclerView.ViewHolder holder, int position);

	public abstract RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType);

	public abstract void onBindBasicItemView(RecyclerView.ViewHolder holder, int position);

	public abstract int getBasicItemCount();

	public abstract int getBasicItemType(int position);
}
