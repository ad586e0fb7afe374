/*
 * Schedules background image loads for list items, one thread per item, up to maxThreads.
 * requestLoad moves an item to the top of the pendingItems stack, so the most recent request loads
 * first, then calls requestDownload, which pops one item into loadingItems and starts an
 * ImageLoadThread for it. Each thread asks MmmhBitmapManager for the art that subMode selects,
 * marks the item checked, posts INVALIDATE to the handler, removes itself, and calls
 * requestDownload so the next pending item starts. Threads read the shared mode and subMode fields
 * when they run, so a later requestLoad can change what an earlier-queued item loads.
 */
package net.braremex.mmmh;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

public class MmmhImageLoadManager {
	public static final int MODE_AUDIO = 1;
	public static final int MODE_USER = 2;

	/**
	 * At this cap requestDownload leaves items pending until a finishing thread calls it again.
	 */
	final int maxThreads = 20;

	public static final int INVALIDATE = 1;

	int mode = 0;
	int subMode = 0;
	Handler handler;
	Context context;

	ArrayList<Thread> threads = new ArrayList<Thread>(2);
	/**
	 * A stack, so loading order is last requested, first loaded.
	 */
	Stack<AudioItem> pendingItems;
	/**
	 * Items popped but not yet finished; requestLoad ignores them.
	 */
	ArrayList<AudioItem> loadingItems;

	public MmmhImageLoadManager(Handler handler, Context context) {
		super();
		this.handler = handler;
		this.context = context;
		pendingItems = new Stack<AudioItem>();
		loadingItems = new ArrayList<AudioItem>(3);
	}

	/**
	 * Starts at most one thread per call, and only in MODE_AUDIO. With nothing pending, pop throws
	 * EmptyStackException, which is caught, so the call does nothing.
	 */
	synchronized public void requestDownload() {
		try {
			if (this.threads.size() < this.maxThreads) {
				AudioItem pendingItem;

				switch (this.mode) {
				case MmmhImageLoadManager.MODE_AUDIO:
					pendingItem = pendingItems.pop();
					loadingItems.add(pendingItem);
					Thread audioItemLoadThread = new ImageLoadThread(
							pendingItem);
					threads.add(audioItemLoadThread);
					audioItemLoadThread.start();
					break;
				}
			}
		} catch (EmptyStackException e) {

		}

	}

	/**
	 * Removing the item before pushing it means a repeated request moves it to the top instead of
	 * queueing it twice.
	 */
	synchronized public void requestLoad(Object item, int subMode, int mode) {
		if (!loadingItems.contains(item)) {

			this.subMode = subMode;

			switch ((this.mode = mode)) {
			case MmmhImageLoadManager.MODE_AUDIO:
				pendingItems.remove((AudioItem) item);
				pendingItems.push((AudioItem) item);
				break;

			}

			this.requestDownload();
		}
	}

	class ImageLoadThread extends Thread {
		Object item;

		public ImageLoadThread(Object item) {
			super();
			this.item = item;
		}

		@Override
		public void run() {
			// subMode 0 loads album art by item, 1 loads artist art, and 2 or 5 load album art by
			// album id. The returned bitmap is discarded, because the aim is to fill the cache.
			switch (MmmhImageLoadManager.this.mode) {
			case MmmhImageLoadManager.MODE_AUDIO:
				AudioItem audioItem = (AudioItem) item;

				switch (MmmhImageLoadManager.this.subMode) {
				case 0:
					MmmhBitmapManager.getInstance(MmmhImageLoadManager.this.context).getAlbumArt(
							audioItem);
					break;
				case 1:
					MmmhBitmapManager.getInstance(MmmhImageLoadManager.this.context).getArtistArt(
							audioItem);

					break;
				case 2:
				case 5:
					MmmhBitmapManager.getInstance(MmmhImageLoadManager.this.context).getAlbumArt(
							audioItem.albumId);

					break;
				}

				// Set whether or not art was found.
				audioItem.isCheckImg = true;
				if (MmmhImageLoadManager.this.loadingItems != null)
					synchronized (MmmhImageLoadManager.this) {
						MmmhImageLoadManager.this.loadingItems.remove(audioItem);
					}

				break;
			case MmmhImageLoadManager.MODE_USER:

				break;
			}

			if (MmmhImageLoadManager.this.handler != null)
				MmmhImageLoadManager.this.handler
						.sendEmptyMessage(MmmhImageLoadManager.INVALIDATE);

			synchronized (MmmhImageLoadManager.this) {
				MmmhImageLoadManager.this.threads.remove(this);
			}
			// Chains to the next pending item, so the queue drains without further requestLoad
			// calls.
			MmmhImageLoadManager.this.requestDownload();

			super.run();
		}
	}
}
