/*
 * Listens to a ListView's scrolling to keep a floating TopLabel index in step and to broadcast
 * scroll state to observers. Each onScroll notifies observers, may shift a header container, and
 * forwards the event to an extra listener. It also sets the label's left text to the first visible
 * item's initial and frees album art about ten rows outside the visible range. On reaching idle,
 * onScrollStateChanged notifies observers again and refreshes the adapter caught by addObserver.
 */
package net.braremex.mmmh;

import android.os.Build;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.Observable;
import java.util.Observer;

public class OnSimpleIndexListScroll extends Observable implements OnScrollListener {
	TopLabel topLabel;
	boolean stickyHeader = false;
	private FrameLayout headerContainer;
	
	/**
	 * -1 lets the label follow the first visible item; any other value freezes its left text and
	 * hides the label at row 0.
	 */
	int lockedIndex = -1;
	
	/**
	 * Last state from onScrollStateChanged, 0 (idle) at start; onScroll sends it to observers on
	 * every call.
	 */
	int scrollState = 0;
	private OnScrollListener additionalListener;
	private ListView listView;
	int headerHeight = 0;
	
	/**
	 * Tapping the label returns to row 0: animated below API 13, an immediate jump otherwise.
	 */
	OnClickListener topClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Build.VERSION.SDK_INT < 13)
				listView.smoothScrollToPosition(0);
			else
				listView.setSelection(0);
		}
	};
	
	public OnSimpleIndexListScroll(TopLabel topLabel, ListView listView){
		this.topLabel = topLabel;
		this.listView = listView;
		attachTopLabel();
	}
	
	public OnSimpleIndexListScroll(TopLabel topLabel, ListView listView, int staticLabelPosition){
		this(topLabel, listView);
		this.lockedIndex = staticLabelPosition;
		attachTopLabel();
	}
	
	public OnSimpleIndexListScroll(TopLabel topLabel, ListView listView, int staticLabelPosition, OnScrollListener additionalListener){
		this(topLabel, listView, staticLabelPosition);
		this.additionalListener = additionalListener;
		attachTopLabel();
	}
	
	public OnSimpleIndexListScroll(TopLabel topLabel, ListView listView, boolean stickyHeader){
		this(topLabel, listView);
		this.stickyHeader = stickyHeader;
		attachTopLabel();
	}
	
	public OnSimpleIndexListScroll(TopLabel topLabel, ListView listView, boolean stickyHeader, FrameLayout headerContainer){
		this(topLabel, listView, stickyHeader);
		this.headerContainer = headerContainer;
	}
	
	void attachTopLabel(){
		if (listView != null && topLabel != null)
			topLabel.setOnClickListener(topClickListener);
	}
	
	/**
	 * The last SimpleIndexListAdapter added becomes the one onScroll asks about headers and the
	 * one refreshed on idle.
	 */
	SimpleIndexListAdapter indexAdapter = null;
	@Override
	public void addObserver(Observer observer) {
		if (observer instanceof SimpleIndexListAdapter)
			indexAdapter = (SimpleIndexListAdapter)observer;
		super.addObserver(observer);
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Observable sends nothing unless setChanged comes first.
		setChanged();
		notifyObservers(scrollState);

		int pos = view.getFirstVisiblePosition();
		if (view.getChildAt(0) != null && indexAdapter != null){
			if (indexAdapter.hasHeader(pos)) {	
				if (topLabel != null && headerContainer != null){
					// A header row's negative top scrolls the container up with it; a top of -12
					// gives scrollTo(0, 12).
					if (topLabel.getBottom() <= view.getChildAt(0).getBottom())
						headerContainer.scrollTo(0, -view.getChildAt(0).getTop());
				}
			} else {
				if (!indexAdapter.hasHeader(pos))
					headerHeight = view.getChildAt(0).getHeight();
			}
		} else if (view.getChildAt(1) != null && indexAdapter != null){

		}

		if (additionalListener != null)
			additionalListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		
		// At row 0 the label shows the first item's initial if unlocked and the item exists,
		// otherwise it is hidden; the right text is cleared either way.
		if(firstVisibleItem == 0 && topLabel != null){
			if (lockedIndex == -1 && (AudioItem)view.getItemAtPosition(firstVisibleItem) != null)
				topLabel.setLeftText(SimpleIndexListAdapter.getFirstChar(((AudioItem)view.getItemAtPosition(firstVisibleItem)).label));
			else topLabel.setVisibility(View.INVISIBLE);
			topLabel.setRightText("");
		} else {
			if (topLabel != null && topLabel.getVisibility() == View.INVISIBLE)
				topLabel.setVisibility(View.VISIBLE);
			
			if (topLabel != null && lockedIndex == -1 && (AudioItem)view.getItemAtPosition(firstVisibleItem) != null)
				topLabel.setLeftText(SimpleIndexListAdapter.getFirstChar(((AudioItem)view.getItemAtPosition(firstVisibleItem)).label));
			
			// release album art of items far outside the visible range
			if (firstVisibleItem > 10)
				MmmhBitmapManager.getInstance(listView.getContext()).delAlbumArt((AudioItem)view.getItemAtPosition(firstVisibleItem-10));
			// With 100 items, first visible 40 and 8 visible, 48 < 90, so item 58's art is freed.
			if (firstVisibleItem+visibleItemCount < totalItemCount-10)
				MmmhBitmapManager.getInstance(listView.getContext()).delAlbumArt((AudioItem)view.getItemAtPosition(firstVisibleItem+visibleItemCount+10));
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// Only idle triggers a notification, so observers and the adapter's rows react once
		// scrolling stops.
		if (this.scrollState == OnScrollListener.SCROLL_STATE_IDLE){
			setChanged();
			notifyObservers(this.scrollState);
			if (indexAdapter != null) indexAdapter.notifyDataSetChanged();
		}
	}
	
	public void setAdditionalListener(OnScrollListener additionalListener){
		this.additionalListener = additionalListener;
	}
}
