/*
 * Applies sync events to the timeline list. Downloaded deletes, creates and modifications become
 * removals, insertions and replacements in the main controller's timeline adapter, and sync start
 * and end drive the load-more footer. Deletes are serialized: while a row's slide-out animation
 * runs, further note ids wait in pendingDeletes and are drained when it ends. Inserts are
 * serialized through pendingInserts: each entry's run() is called directly rather than started as
 * a thread, and each entry removes itself from the head of the queue and runs the next. The queues
 * and the animating flag are guarded by this object's monitor, which is also taken inside
 * UI-thread callbacks.
 */
package net.braremex.flava.view.controller;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Vector;

import net.braremex.flava.R;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.interfaces.SyncListener;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.types.Types.FlavaEventParam;
import net.braremex.flava.types.Types.SortMode;
import net.braremex.flava.util.Logger;

class TimelineSyncListener implements SyncListener {
	final MainViewController mainController;

    ArrayList<Integer> pendingDeletes;
    boolean deleteAnimating;
    ArrayList<Thread> pendingInserts;
	TimelineSyncListener(MainViewController mainController)
	{
        this.mainController = mainController;
        pendingDeletes = new ArrayList<Integer>();
        pendingInserts = new ArrayList<Thread>();
	}
    /**
     * Looks up the fresh note once, then posts a replacement for each position whose idx matches;
     * the positions are those found during this scan.
     */
    synchronized void replaceNote(int noteIdx){
        final FlavaNote replaceNote = DBHandler.getInstance(mainController.activity).getNote(noteIdx);
        final Vector<FlavaNote> notes = mainController.timelineAdapter.getTimelineNotes();
        for(int i=0; i<mainController.timelineAdapter.getTimelineNotes().size(); i++){
            if(notes.get(i).idx == noteIdx ){
                final int position = i;
                mainController.uiUpdater.post(new Runnable() {
                    @Override
                    public void run() {
                        mainController.timelineAdapter.getTimelineNotes().remove(position);
                        mainController.timelineAdapter.add(position, replaceNote);
                        mainController.timelineAdapter.notifyDataSetChanged();
                    }
                });
            }
        }
    }

    class PendingInsertThread extends Thread{
        FlavaNote note;
        int position  = -1;

        public PendingInsertThread(int position , FlavaNote note){
            note.setAnimationType(1);
            this.note = note;
            this.position = position;
        }

        @Override
        public void run() {
            // An empty adapter gets the note as its whole list through updateTimelineNotes, on the
            // calling thread; otherwise the add is posted to the UI thread at the computed
            // position.
            if(mainController.timelineAdapter.getCount() == 0){
                Vector<FlavaNote> replaceNote = new Vector<FlavaNote>();
                replaceNote.add(note);

                mainController.updateTimelineNotes(replaceNote);
                // Each entry dequeues itself from the head and runs the next, so inserts apply in
                // arrival order.
                pendingInserts.remove(0);
                if(pendingInserts.size() > 0)
                    pendingInserts.get(0).run();
            }else{
                mainController.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mainController.timelineAdapter.add(position, note);
                        mainController.timelineAdapter.notifyDataSetChanged();
                        // Takes the listener's lock because insertNote, which adds to the queue,
                        // holds the same lock.
                        synchronized (TimelineSyncListener.this) {
                            pendingInserts.remove(0);
                            if(pendingInserts.size() > 0)
                                pendingInserts.get(0).run();
                        }

                    }
                });
            }

        }
    }

    synchronized void insertNote(FlavaNote note){
        // Position -1 means the application gives the note no place in the list; a note already in
        // the adapter is not added twice.
        int position = mainController.flavaApplication.getNotePosition(note);
        Logger.i("coming row : " + position);

        if( position != -1 && !mainController.timelineAdapter.contains(note.idx)){
            PendingInsertThread insertThread = new PendingInsertThread(position, note);
            insertThread.setPriority(Thread.MAX_PRIORITY);
            pendingInserts.add(insertThread);
            // Only the first entry is run right away; later ones wait until the running entry
            // finishes and runs them.
            if(pendingInserts.size() == 1)
                pendingInserts.get(0).run();
        }

    }
    synchronized void removeNoteWithAnimation(int noteIdx){
        // Scans the visible rows, from the first visible position through the last, stopping before
        // the load-more footer that follows the notes. A note outside that range is removed below
        // without animation.
        for(int i=mainController.timelineList.getFirstVisiblePosition(); i<=mainController.timelineList.getLastVisiblePosition() && i<mainController.timelineAdapter.getCount(); i++){
            final FlavaNote item = mainController.timelineAdapter.getItem(i);

            if(item.idx == noteIdx){
                // The flag makes later deletes queue instead of starting, and it tells the check
                // after the loop that an animation started.
                deleteAnimating = true;
                final Animation animation = AnimationUtils.loadAnimation(mainController.activity, R.anim.slide_out_to_right_for_list);

                final int position = i;
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationRepeat(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Removes by object rather than by position, since positions may have
                        // shifted while the animation ran.
                        mainController.timelineAdapter.getTimelineNotes().remove(item);
                        mainController.timelineAdapter.notifyDataSetChanged();
                        synchronized (TimelineSyncListener.this) {
                            deleteAnimating = false;
                            // Drains queued deletes until one of them starts a new animation; a
                            // delete whose row is not visible is posted directly and the loop goes
                            // on.
                            while(!deleteAnimating && pendingDeletes.size() > 0)
                                removeNoteWithAnimation(pendingDeletes.remove(0));
                        }

                        mainController.timelinePressedRelease();
                    }
                });


                mainController.uiUpdater.post(new Runnable() {
                    @Override
                    public void run() {
                        // Child views are indexed from the first visible row, so the adapter
                        // position is offset by getFirstVisiblePosition.
                        View view =  mainController.timelineList.getChildAt(position - mainController.timelineList.getFirstVisiblePosition());
                        view.startAnimation(animation);
                    }
                });
            }
        }
        // No visible row held the note, so no animation was started.
        if(!deleteAnimating){
            mainController.uiUpdater.post(new Runnable() {
                @Override
                public void run() {
                    // The position is looked up when the post runs, not when it was queued.
                    int position = mainController.timelineAdapter.getPosition(noteIdx);
                    if(position != -1){
                        mainController.timelineAdapter.getTimelineNotes().remove(position);
                        mainController.timelineAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }


	@Override
	public void onDownloadingFlava(String parentFilePath, String fileName, String action) {
	}

    @Override
	public void onEndSync() {
        Types.SortMode sortMode = mainController.flavaApplication.getSortMode();

		// The load-more footer sits at index getCount(), so equality means it is the last visible
		// row. In that case more is loaded unless sorting by friend in or out; otherwise the
		// footer is hidden.
		if(mainController.timelineList.getLastVisiblePosition() == mainController.timelineAdapter.getCount()){
			if(sortMode != SortMode.FRIEND_IN && sortMode != SortMode.FRIEND_OUT)
				mainController.loadMore();
		}else if(mainController.loadMoreFooter != null)
			mainController.loadMoreFooter.unvisible();
	}

	@Override
	public void onFailSync() {		
	}

	@Override
	public void onStartSync() {
		mainController.loadMoreFooter.sync();
	}

	@Override
	public void onSuccessDownload(String parentFilePath, String fileName, String action, FlavaNote note) {
        SortMode sortMode = mainController.flavaApplication.getSortMode();
        // In FRIEND_IN mode downloads leave the list untouched and also skip the footer reset
        // below.
        if(sortMode == SortMode.FRIEND_IN)
            return;

        // For deletes and modifications, fileName holds the note idx as decimal text;
        // Integer.parseInt throws NumberFormatException if it is not.
        if(action.equals(FlavaEventParam.ACTION_DELETE.getName())){
            // The check and the queueing share the lock with the drain in onAnimationEnd, so a
            // delete arriving as an animation ends is either queued before the drain or started
            // directly.
            synchronized (this) {
                if(!deleteAnimating)
                    removeNoteWithAnimation(Integer.parseInt(fileName.trim()) );
                else{
                    //Do not delete note while animation until all pending items done
                    pendingDeletes.add(Integer.parseInt(fileName.trim()));
                }
            }
        }else if(action.equals(FlavaEventParam.ACTION_CREATE.getName())){
            if(sortMode != SortMode.FRIEND_OUT)
                insertNote(note);
        }else if(action.equals(FlavaEventParam.ACTION_MODIFY.getName())){
            replaceNote(Integer.parseInt(fileName.trim()));
        }

		// Every download outside FRIEND_IN clears the footer's no-more flag, except in SINGLE_PAGE
		// and RECENT modes.
		if( sortMode != SortMode.SINGLE_PAGE && sortMode != SortMode.RECENT
            && mainController.loadMoreFooter != null)
			mainController.loadMoreFooter.setNoMore(false);
	}

	@Override
	public void onSuccessSync() {
	}

	@Override
	public void onSuccessUpload(String fileName) {
	}

	@Override
	public void onUploadingFlava(String fileName) {
	}
	
	
}
