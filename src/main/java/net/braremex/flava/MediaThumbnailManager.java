/*
 * Acts as a list scroll listener for the media selector and relays scroll state to its adapter,
 * which is registered as an Observer. On each scroll it records the direction. Once BitmapManager
 * holds at least 40 media thumbnails, it starts a background task that recycles cached thumbnails
 * whose checksum matches no item's imageURL in the visible window. The prefetchTask field allows
 * only one task at a time, and the task clears it when it finishes. Leaving the fling state also
 * schedules an adapter refresh 300 ms later.
 */
package net.braremex.flava;

import android.os.AsyncTask;
import android.os.Handler;
import android.widget.AbsListView;

import java.util.Observable;

import net.braremex.flava.app.activity.MediaSelector;
import net.braremex.flava.types.Types;

public class MediaThumbnailManager extends Observable implements AbsListView.OnScrollListener{
	MediaSelector.MediaAdapter adapter;
	int firstVisibleItem, lastFirstVisibleItem = 0;
	Types.ScrollDiretion scrollDirection = Types.ScrollDiretion.DOWN;
	FlavaApplication app = null;
	PrefetchTask prefetchTask = null;
	/**
	 * -1 until the first onScrollStateChanged call; it is sent to observers as-is.
	 */
	int scrollState = -1;
	Handler handler;
	
	public MediaThumbnailManager(MediaSelector.MediaAdapter adapter, Handler handler){
		this.adapter = adapter;
		this.handler = handler;
		this.addObserver(adapter);
	}
	
	class ScrollWindow{
		public int firstIndex, count;
		public ScrollWindow(int firstIndex, int count){
			this.firstIndex = firstIndex;
			this.count = count;
		}
	}
	
	/**
	 * Does nothing until onScroll has set app, or when the window runs past the checksum list.
	 * With 50 checksums, a window at 45 with count 6 reaches 51, which is more than 49, so it
	 * returns early.
	 */
	void recycleIfUnused(String checksum, int firstIndex, int count){
		if(app == null || firstIndex+count > BitmapManager.getInstance().getMediaThumbnailChecksum().size()-1)
			return;
		int flag=0;
		for(int i=firstIndex;i<firstIndex+count;i++){
			if(adapter.getItem(i) != null && adapter.getItem(i).imageURL != null && adapter.getItem(i).imageURL.trim().equals(checksum)){
				flag=1;
				break;
			}
		}
		if(flag == 0){
			BitmapManager.getInstance().recycleMedaiThumbnail(checksum);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
		if(adapter.isNowSearching)
			return;
		this.firstVisibleItem = firstVisibleItem;
		
		if(app==null)
			app = ((FlavaApplication) view.getContext().getApplicationContext());
		
		setChanged();
		notifyObservers(scrollState);
		
		// A rising first index means scrolling down; 10 to 12 gives -2, so DOWN. No change counts
		// as UP.
		if(lastFirstVisibleItem - firstVisibleItem < 0){
			scrollDirection = Types.ScrollDiretion.DOWN;
		}else{
			scrollDirection = Types.ScrollDiretion.UP;
		}
		lastFirstVisibleItem = firstVisibleItem;
		
		if(BitmapManager.getInstance().getMediaThumbnailChecksum().size() < 40)
			return;
		
		// A task is already running, so this scroll event starts no new one.
		if(prefetchTask != null)
			return;
		prefetchTask = new PrefetchTask();
		prefetchTask.execute(new ScrollWindow[]{new ScrollWindow(firstVisibleItem, visibleItemCount)});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState){
		this.scrollState = scrollState;
		if(scrollState != SCROLL_STATE_FLING){	
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					adapter.notifyDataSetChanged();
				}
			}, 300);
		}
		if(scrollState == SCROLL_STATE_IDLE){
			setChanged();
			notifyObservers(this.scrollState);
		}
	}
	
	class PrefetchTask extends AsyncTask {
		/**
		 * DOWN scans the checksums from the end and UP from the start. The DOWN loop checks each
		 * index against the list's current size before reading it.
		 */
		protected Void prefetch(ScrollWindow... params){
			ScrollWindow sw = params[0];
			int firstIndex = sw.firstIndex;
			int count = sw.count;
			
			if(scrollDirection == Types.ScrollDiretion.DOWN){
				for(int i=BitmapManager.getInstance().getMediaThumbnailChecksum().size()-1;i>=0;i--){
					if(i<BitmapManager.getInstance().getMediaThumbnailChecksum().size()){
						String curChecksum = (String) BitmapManager.getInstance().getMediaThumbnailChecksum().get(i);
						recycleIfUnused(curChecksum, firstIndex, count);
					}
				}
			}else if(scrollDirection == Types.ScrollDiretion.UP){
				for(int i=0;i<BitmapManager.getInstance().getMediaThumbnailChecksum().size();i++){
					recycleIfUnused((String) BitmapManager.getInstance().getMediaThumbnailChecksum().get(i), firstIndex, count);
				}
			}
			return null;
		}
		
		/**
		 * Runs on the main thread through onPostExecute; clearing the field lets the next onScroll
		 * start a new task.
		 */
		protected void finishPrefetch(Void result){
			super.onPostExecute(result);
			prefetchTask = null;
		}

		@Override
		protected Void doInBackground(Object[] params) {
			// execute received a ScrollWindow[] as its varargs array, so this cast matches the
			// array's runtime type.
			return prefetch((ScrollWindow[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			finishPrefetch((Void) result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
