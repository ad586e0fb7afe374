/*
 * Loads thumbnails one at a time on a low-priority background thread and signals a UI handler
 * after each item. requestLoad pushes the item onto the stack for its action, so the most recent
 * request is served first, and then calls requestDownload. requestDownload starts a DownloadThread
 * only when none is running. Each thread does its work, removes its item from the in-flight list,
 * sends INVALIDATE, drops itself from threads and calls requestDownload again to chain the next
 * item. All shared lists are changed while holding the manager's monitor.
 */
package net.braremex.flava.connection;

import android.os.Handler;

import com.gm.common.model.MediaData;

import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.Stack;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.app.activity.Weblink;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;

public class ImageDownloadManager {
	Handler uiHandler;
	/**
	 * Set by the latest requestLoad. requestDownload pops only from this action's stack, so items
	 * waiting in other stacks stay there until a request of their kind arrives.
	 */
	Types.ImageDownloadAction action;

	
	public ImageDownloadManager(Handler uiHandler){
		this.uiHandler = uiHandler;
		mediaStack = new Stack<MediaData>();
		// The queue lists hold the items whose DownloadThread is currently running.
		mediaQueue = new ArrayList<MediaData>(3);
		
		timelineStack = new Stack<FlavaNote>();
		timelineQueue = new ArrayList<FlavaNote>();
		
		fileStack = new Stack<Weblink.WeblinkItem>();
		fileQueue = new ArrayList<Weblink.WeblinkItem>();
	}
	
	Stack<MediaData> mediaStack;
	ArrayList<MediaData> mediaQueue;
	
	Stack<FlavaNote> timelineStack;
	ArrayList<FlavaNote> timelineQueue;
	
	Stack<Weblink.WeblinkItem> fileStack;
	ArrayList<Weblink.WeblinkItem> fileQueue;
	
	int activeCount = 0;
	/**
	 * Running download threads; requestDownload starts one only while this is empty, so at most
	 * one runs at a time.
	 */
	ArrayList<Thread> threads = new ArrayList<Thread>(2);

	public Handler getUiHandler() {
		return uiHandler;
	}

	class DownloadThread extends Thread{
		Object item;
		public DownloadThread(Object item){
			this.item = item;
		}
		
		@Override
		public void run() {
			
			
			if(item instanceof MediaData){
				MediaData media = (MediaData) item;

				try {
					BitmapManager.getInstance().getMediaThumbnail(media);
				}catch (Exception e) {
					e.printStackTrace();
				}

				if(mediaQueue != null) synchronized (ImageDownloadManager.this) { mediaQueue.remove(media); }
			}
			else if(item instanceof FlavaNote) {
				FlavaNote flava = (FlavaNote) item;

				if(timelineQueue != null) 
					synchronized (ImageDownloadManager.this) { timelineQueue.remove(flava); }
			}

			else if(item instanceof Weblink.WeblinkItem) {
				Weblink.WeblinkItem file = (Weblink.WeblinkItem) item;

				try {
					BitmapManager.getInstance().getWeblinkThumbnail(file.thumbnailUrl);
				}catch (Exception e) {
					e.printStackTrace();
				}

				if(fileQueue != null) synchronized (ImageDownloadManager.this) { fileQueue.remove(file); }
			}
			
			// The UI is told to redraw after every item, including ones whose download threw.
			if(uiHandler != null) uiHandler.sendEmptyMessage(Types.ImageDownloadAction.INVALIDATE.getType());
				
			synchronized (ImageDownloadManager.this) {
				// The thread removes itself before calling requestDownload so that the size check
				// passes and the next item can start. Holding the lock keeps a concurrent
				// requestLoad from starting a second thread.
				threads.remove(this);
				requestDownload();
			}
			
			super.run();
		}
	}
	
	public int getThreadCount() {
		return threads.size();
	}
	
	public synchronized void requestDownload(){

			try{
				if(threads.size() < 1){
					
					if(action == Types.ImageDownloadAction.MEDIA){
						// MEDIA and FROM_FILE pop without an emptiness check; when their stack is
						// drained the EmptyStackException is caught and the chain ends. TIMELINE
						// checks first instead.
						MediaData item = mediaStack.pop();					
						mediaQueue.add(item);

						Thread t = new DownloadThread(item);
						t.setPriority(Thread.MIN_PRIORITY);
						threads.add(t);
						t.start();
					}

					else if(action == Types.ImageDownloadAction.TIMELINE){
						if(!timelineStack.isEmpty()){
							FlavaNote item = timelineStack.pop();					
							timelineQueue.add(item);

							Thread t = new DownloadThread(item);
							t.setPriority(Thread.MIN_PRIORITY);
							threads.add(t);
							t.start();
						}
					}

					else if(action == Types.ImageDownloadAction.FROM_FILE){
						Weblink.WeblinkItem item = fileStack.pop();					
						fileQueue.add(item);

						Thread t = new DownloadThread(item);
						t.setPriority(Thread.MIN_PRIORITY);
						threads.add(t);
						t.start();
					}
				}
			}catch (EmptyStackException e) {
				e.printStackTrace();
			}
	}
	
	public synchronized void requestLoad(Object object, Types.ImageDownloadAction action){
		// The in-flight check looks only at mediaQueue, whichever action is given.
		if(!mediaQueue.contains(object)){
			this.action = action;
			
			if(this.action == Types.ImageDownloadAction.MEDIA){
				MediaData media = (MediaData) object;
				
				//리퀘스트에 걸린 객체라면 스택에서 뺀다 그후 다시 집어넣음
				mediaStack.remove(media);
				mediaStack.push(media);
			}
			else if(this.action == Types.ImageDownloadAction.TIMELINE){
				FlavaNote item = (FlavaNote) object;
				
				//리퀘스트에 걸린 객체라면 스택에서 뺀다 그후 다시 집어넣음
				timelineStack.remove(item);
				timelineStack.push(item);
			}

			else if(this.action == Types.ImageDownloadAction.FROM_FILE){
				Weblink.WeblinkItem file = (Weblink.WeblinkItem) object;
				
				//리퀘스트에 걸린 객체라면 스택에서 뺀다 그후 다시 집어넣음
				fileStack.remove(file);
				fileStack.push(file);
			}
			

			// Starts a download at once if no thread is running; otherwise the running thread
			// picks up the pushed item when it finishes.
			requestDownload();
		}
	}
}
