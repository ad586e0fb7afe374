/*
 * Drives a pull-down-to-sync header above a timeline list. Touch events from the list move
 * scrollView with the finger, damped by a resistance factor when pulling down, and a pull past
 * twice the sync area height arms State.ON and flips the arrow. On release, close() animates the
 * header back with a ScrollTask that sleeps on a worker thread and posts eased scroll steps
 * through animHandler; its finish action starts a sync when the pull was armed. A SyncListener
 * registered with the application swaps the last-sync box for the progress box while a sync runs,
 * and clear() unregisters it.
 */
package net.braremex.flava.view.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.flurry.android.FlurryAgent;

import java.util.Date;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.SyncManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.animation.FlavaAnimationUtil;
import net.braremex.flava.animation.ScrollAnimation;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.interfaces.OnAnimationEnd;
import net.braremex.flava.interfaces.SyncListener;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.FlavaTextView;
import net.braremex.flava.view.TimelineListView;
import net.braremex.flava.view.TouchIntercepter;

public class PullToSyncViewController {
    /**
     * ON means the pull has passed the trigger distance, so releasing now starts a sync; OFF means
     * it has not.
     */
    enum State {
        ON, OFF
    }

    View rootView;
    View scrollView;

    TimelineListView listView;
    TouchIntercepter touchIntercepter;
    ScrollTask scrollTask;

    FlavaApplication app;

    /**
     * Minimum downward finger travel in raw screen pixels before a move counts as a pull, so small
     * jitters leave the list to scroll normally.
     */
    final int dragThreshold = 40;
    private boolean pullingList = false;

    /**
     * Raw Y of the last handled touch; it is re-baselined on every pulling move, so each
     * ACTION_MOVE applies only the delta since the previous one.
     */
    int touchRawY;
    int startScrollY = 0;

    /**
     * Horizontal offset kept on scrollView while dragging, so a pull never changes the horizontal
     * position.
     */
    int scrollX;

    public int syncAreaHeight;
    public int progressHeight = 0;

    FlavaTextView lastSyncLabel = null;
    View lastSyncArrow = null;
    State state = State.OFF;
    private boolean touchMoved = false;
    /**
     * True while the close animation runs; touches are ignored until its finish action clears it.
     */
    boolean closing = false;
    private boolean syncing = false;
    Handler animHandler = new Handler();
    private boolean locked = false;
    /**
     * Set when the lock is lifted; the next touch then only re-baselines the drag instead of
     * acting on stale coordinates.
     */
    private boolean unlockPending = false;

    View lastSyncBox;
    View syncBox;
    View progressView;
    Handler postHandler;
    Runnable releaseAction;

    public interface PullToSyncListener{
        public void onPulling();
        public void onCancelPulling();
        public void onReleaseWithPulling();
        public void onReleaseWithoutPulling();
    }

    public PullToSyncViewController(TimelineListView listView, TouchIntercepter touchIntercepter, View scrollView, View rootView, int scrollX, Handler postHandler, Runnable releaseAction){
        this.listView = listView;
        this.touchIntercepter = touchIntercepter;
        this.scrollView = scrollView;
        this.scrollX = scrollX;
        this.postHandler = postHandler;
        this.releaseAction = releaseAction;
        this.rootView = rootView;

        // The application supplies sort mode, DPI and the sync listener registry, so it must be
        // fetched before any of those calls.
        app = (FlavaApplication)getContext().getApplicationContext();
        initViews();
        
        syncAreaHeight = listView.getContext().getResources().getDimensionPixelOffset(R.dimen.new_ux_sync_area);
        progressHeight = listView.getContext().getResources().getDimensionPixelOffset(R.dimen.new_ux_progress_height);

        // Starts the root scrolled down by the sync area plus the progress height, which keeps
        // both above the visible area until pulled.
        rootView.scrollTo(rootView.getScrollX(), syncAreaHeight + progressHeight);

        app.addSyncListener(syncListener);
        // Shows the progress box at once if a sync was already running when this controller was
        // built.
        checkSyncForView();
        updateLastSyncTime();
    }

    void initViews(){
        lastSyncLabel = (FlavaTextView)rootView.findViewById(R.id.new_ux_timeline_lastsync_label);
        lastSyncArrow = rootView.findViewById(R.id.new_ux_timeline_lastsync_arrow);
        lastSyncBox = rootView.findViewById(R.id.new_ux_timeline_lastsync_box);
        syncBox = rootView.findViewById(R.id.new_ux_timeline_sync_box);
        progressView = rootView.findViewById(R.id.new_ux_timeline_progress);
    }

    void onTouchDown(MotionEvent event){
        // Only a touch at the list top can start a pull; elsewhere the previous baseline is left
        // as is.
        if (listView.reachedListTop()) {
            // Cancelling a running close animation lets the finger take the header where it
            // currently is instead of fighting the animation.
            if(scrollTask != null){
                scrollTask.cancel(true);
                scrollTask = null;
            }
            startScrollY = scrollView.getScrollY();
            touchRawY = (int)event.getRawY();
            touchStartY = touchRawY;
        }
    }

    int touchStartY;

    Context getContext(){
        return listView.getContext();
    }

    public void checkSyncForView(){
    	// The interrupt flag counts as syncing here, so the progress stays shown for an
    	// interrupted sync.
    	if(SyncManager.getIntance(getContext()).isNowSynchronizing() || SyncManager.getIntance(getContext()).isInterruptFlag()){
            // Views are looked up again when missing; if the layout still lacks them, nothing is
            // shown.
            if(lastSyncBox == null){
                initViews();
                if(lastSyncBox == null)
                    return;
            }

    		requestProgress();
            // A pulled or armed header is animated by close(), which does nothing while a finger
            // is still moving; otherwise it snaps to scrollY -progressHeight, leaving only the
            // progress bar exposed.
            if(state == State.ON || pullingList){
    	        close();
    	    }else{
    		    scrollView.scrollTo(scrollView.getScrollX(), -progressHeight);
    	    }
    	}else {
            if(lastSyncBox == null){
                initViews();
                if(lastSyncBox == null)
                    return;
            }

            // No sync: show the last-sync label and hide the progress with INVISIBLE, so its space
            // stays reserved.
            lastSyncBox.setVisibility(View.VISIBLE);
            syncBox.setVisibility(View.GONE);
    	    progressView.setVisibility(View.INVISIBLE);

    	}
    }

    public void clear(){
        app.removeSyncListener(syncListener);
    }

    public void close(){
        close(false);
    }

    /**
     * With force false the call is skipped while a finger is dragging, so a sync ending mid-pull
     * does not pull the header away from under it.
     */
    public void close(boolean force){
        if(!force && touchMoved)
            return;
        closing = true;
        // Pulled offsets are negative, so negating gives a positive distance; while syncing
        // progressHeight is taken off, e.g. scrollY -200 with progressHeight 50 gives startY 150.
        int startY = 0 - scrollView.getScrollY();
        int syncH = SyncManager.getIntance(getContext()).isNowSynchronizing() ? progressHeight : 0;
        int aimY = startY;
        
        startY = SyncManager.getIntance(getContext()).isNowSynchronizing() ? startY - progressHeight: startY;

        // Armed pulls settle at progressHeight so the progress bar stays visible for the sync
        // about to start; otherwise the target is progressHeight only while a sync runs, else 0.
        // ScrollTask applies a positive target as scrollY -progressHeight.
        if(state == State.ON)
            aimY = progressHeight;
        else
        	aimY = syncH;
        ScrollAnimation.ScrollAniamtionItem item = new ScrollAnimation.ScrollAniamtionItem(scrollView, startY, aimY, Types.AutoScroll.VERTICAL_CLOSE);

        item.onFinishAction = new Runnable() {
            @Override
            public void run() {
                // The sync starts only after the header has settled, and state is reset first so a
                // later close cannot start it twice.
                if(state == State.ON){
                    state = State.OFF;
                    requestProgress();

                    SyncManager.getIntance(getContext()).sync(true, true);
                    FlurryAgent.logEvent(Types.FlurryAction.Timeline_Action_Sync.toString());
                }

                scrollTask = null;
                lastSyncArrow.clearAnimation();
                closing = false;
                listView.refresh();
            }
        };

        scrollTask = new ScrollTask();
        scrollTask.execute(item);
    }

    public int getProgressHeight() {
		return progressHeight;
	}
    
    /**
     * Returns the sync area height in pixels, not scrollView's current offset.
     */
    public int getScrollY(){
    	return syncAreaHeight;
    }
    
    public boolean isLock(){
    	return locked;
    }
    
    public boolean isNowClosing(){
    	return closing;
    }

    public boolean isNowPullList() {
        return pullingList;
    }
    
    public boolean isNowSync(){
    	return syncing;
    }
    
    public boolean isOnTouchMove(){
        return touchMoved;
    }

    public boolean progressVisible(){
        return progressView.getVisibility() == View.VISIBLE;
    }

    public void requestProgress(){
        // Marks a sync in progress, which makes the upload and download callbacks skip their own
        // view refresh.
        syncing = true;
        lastSyncBox.setVisibility(View.GONE);
        syncBox.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
    }
    
    public void setLock(boolean lock){
    	// Only a change from locked to unlocked sets unlockPending; repeated unlocks leave it
    	// untouched.
    	if(locked && !lock)
    		unlockPending = true;
    	this.locked = lock;
    }

    public void temporaryProgressGone(){
        // Fades the progress bar out and then hides it with INVISIBLE; syncing and the box
        // visibility stay as they were, so requestProgress can show it again.
        Animation a = FlavaAnimationUtil.getFadeOut(getContext());
        a.setAnimationListener(new OnAnimationEnd(new Runnable() {
            @Override
            public void run() {
                progressView.setVisibility(View.INVISIBLE);
            }
        }));
        progressView.startAnimation(a);
    }

    public void updateLastSyncTime(){
        if(lastSyncLabel != null){
            // A stored time of 0 means no sync has happened yet; any other value is read as epoch
            // milliseconds and shown as locale date, then time.
            if(DBHandler.getInstance(listView.getContext()).getLastUpdateTime() == 0)
                lastSyncLabel.setText(listView.getContext().getString(R.string.st_last_sync) + " " + listView.getContext().getString(R.string.st_last_sync_not_yet));
            else
                lastSyncLabel.setText(listView.getContext().getString(R.string.st_last_sync) + " " +
                        Util.getLocaleDate(new Date(DBHandler.getInstance(listView.getContext()).getLastUpdateTime())) + " " +
                        Util.getLocaleTime(new Date(DBHandler.getInstance(listView.getContext()).getLastUpdateTime())));
        }
    }

    void updatePullState(int scrollY){
    	if(lastSyncArrow == null)
    		return;

        // Arming needs a pull past twice syncAreaHeight: with syncAreaHeight 60, scrollY -121
        // turns ON, -119 turns back OFF, and exactly -120 keeps whichever state it had.
        if(state == State.OFF && -scrollY > syncAreaHeight * 2){
            state = State.ON;
            lastSyncArrow.startAnimation(FlavaAnimationUtil.getRotation0to180());
            // No vibration while a sync is already running, because release then forces the state
            // OFF and starts no new sync.
            if(!SyncManager.getIntance(getContext()).isNowSynchronizing())
            	Util.vibrate(getContext(), AppEnv.VIBRATOR_PATTERN_PULLDOWNSYNC);
            listView.refresh();
        }else if(state == State.ON && -scrollY < syncAreaHeight * 2){
            state = State.OFF;
            lastSyncArrow.startAnimation(FlavaAnimationUtil.getRotation180to0());
            listView.refresh();
        }

    }
    
    public View.OnTouchListener onTouchForList = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Pulling is disabled offline, during a close animation, while locked and in the two
            // friend sort modes; returning false lets the list handle the touch.
            if(!FlavaAccountManager.getInstance(getContext()).isOnline() || closing || locked || app.getSortMode() == Types.SortMode.FRIEND_IN || app.getSortMode() == Types.SortMode.FRIEND_OUT)
                return false;

        	// The first touch after an unlock only re-baselines the drag and is passed on to the
        	// list.
        	if(unlockPending){
        		onTouchDown(event);
        		unlockPending = false;
        		return false;
        	}
            // Masking strips the pointer index bits so multi-touch down and up events match their
            // cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    onTouchDown(event);
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Cleared before close() so the release is not blocked by its touchMoved
                    // check.
                    touchMoved = false;
                    if(pullingList) {
                        pullingList = false;
                        if(state == State.ON){
                        	// While a sync runs, state is forced OFF right after close() has
                        	// chosen its target, so the finish action sees OFF and starts no
                        	// second sync.
                        	if(SyncManager.getIntance(getContext()).isNowSynchronizing()){
                        		close();
                        		state = State.OFF;
                        	}else
                        		close();
                        }else if(state == State.OFF) {
                        	close();
                        }
                    }
                    // Undoes the gesture locks taken when the pull began and then runs the
                    // caller's release action through its handler.
                    touchIntercepter.setNowPullTimeline(false);

                    // 터치가 끝나고, 혹시 모를상황을 위해 다시한번 업데이트를 시킨다.
                    UpdateAction.execute(scrollView.getContext(), Types.MainUi.UNLOCK_LONGCLICK);
                    touchIntercepter.setLockHorizontalScroll(false);
                    touchIntercepter.setLockTwoFingerAction(false);
                    postHandler.post(releaseAction);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Multi-finger moves never pull, leaving them to other gestures.
                    if (event.getPointerCount() > 1)
                        return false;
                    // Until a pull starts, a move counts only if the list is at its top or the
                    // touch is on the navigation view, and the finger is more than dragThreshold
                    // below the baseline; once pulling, every move is followed, upward too.
                    if(((!listView.reachedListTop() && v.getId() != R.id.timeline_nevigation) || touchRawY - (int)event.getRawY() >= 0 ||
                            Math.abs(touchRawY - (int)event.getRawY()) <= dragThreshold) && !pullingList)
                        break;
                    touchMoved = true;

                    // First pulling move: two-finger, horizontal and long-click actions are locked
                    // so they cannot fire mid-pull.
                    if(!pullingList){
                        pullingList  = true;
                        touchIntercepter.setLockTwoFingerAction(true);
                        touchIntercepter.setLockHorizontalScroll(true);
                        UpdateAction.execute(scrollView.getContext(), Types.MainUi.LOCK_LONGCLICK);
                        
                        // 이전에 작업에서 길게 눌러 작업이 제대로 해제되지 못했을경우를 위해, 전체적으로 Update 를 시켜준다.
                        UpdateAction.execute(getContext(), Types.MainUi.UPDATE_BEHIND_VIEW);
                    }

                    if(touchIntercepter.getDragOrientation() != null){
                        touchIntercepter.setDragOrientation(null);
                    }

                    touchIntercepter.setNowPullTimeline(true);

                    int pullRegistance = ControllUtil.getPullRegistance(scrollView, app.getDPI(), Util.getOrientation(getContext()));
                    // 아래로 당길 때는 저항값으로 나누어 이동량을 줄인다.
                    int newScrollY = startScrollY + (touchRawY - (int)event.getRawY()) / ((touchRawY - (int)event.getRawY()) >= 0 ? 1 : pullRegistance);

                    // Caps the offset at 0, or at -progressHeight while syncing, so pushing up
                    // never scrolls past the resting place and the progress bar stays exposed
                    // during a sync.
                    if(newScrollY > 0 - (SyncManager.getIntance(getContext()).isNowSynchronizing() ? progressHeight : 0)){
                        newScrollY = 0 - (SyncManager.getIntance(getContext()).isNowSynchronizing() ? progressHeight : 0);
                    }
                    scrollView.scrollTo(scrollX, newScrollY);

                    // Re-baselines so the next move applies only its own delta.
                    touchRawY = (int)event.getRawY();
                    startScrollY = scrollView.getScrollY();
                    updatePullState(newScrollY);
                    // Consumes the move so the list does not scroll while the header is being
                    // pulled.
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                    break;

            }

            // Events on the navigation view are always consumed; for the list, down and up are
            // passed on so normal scrolling and clicks still work.
            if(v.getId() == R.id.timeline_nevigation)
            	return true;
            else
            	return false;
        }
    };

    /**
     * Keeps the header in step with every sync the application reports, including ones not started
     * by this controller.
     */
    private SyncListener syncListener = new SyncListener() {
        @Override
        public void onStartSync() {
            checkSyncForView();
        }

        @Override
        public void onEndSync() {
            checkSyncForView();
            updateLastSyncTime();
            MainViewController mainVC = app.getMainViewController();
            // While the main view is scrolling horizontally or is not in its CLOSE state, the
            // close is forced even if a finger is on the list.
            if(mainVC.isOnScrollHorizontal() || mainVC.getCurrentState() != Types.AutoScroll.CLOSE)
                close(true);
            else
                close();
            // Cleared last, so the upload and download callbacks resume checking only after the
            // view has been reset.
            syncing = false;
        }

        @Override
        public void onSuccessSync() {
        }

        @Override
        public void onFailSync() {
        }

        @Override
        public void onSuccessUpload(String filePath) {
        }

        @Override
        public void onSuccessDownload(String filePath, String fileType, String fileName, FlavaNote flavaNote) {
        }

        @Override
        public void onUploadingFlava(String filePath) {
            // Transfers reported before onStartSync still switch the view to progress; once
            // syncing is set these calls are skipped.
            if(!syncing)
                checkSyncForView();
        }

        @Override
        public void onDownloadingFlava(String extras, String filePath, String fileName) {
            if(!syncing)
                checkSyncForView();
        }
    };

    /**
     * Animates scrollView from a background thread, posting small scroll increments through
     * animHandler; cancel(true) from onTouchDown interrupts the sleeps and stops further steps.
     */
    class ScrollTask extends AsyncTask<ScrollAnimation.ScrollAniamtionItem, Void, Void> {
        ScrollAnimation.ScrollAniamtionItem item = null;
        boolean reverse = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        protected Void runAnimation(ScrollAnimation.ScrollAniamtionItem... animItem){
            item = animItem[0];
            if(item.onPreviousAction != null)
                item.targetView.post(item.onPreviousAction);

            int aimFromFollowPoint = item.xFinal;

            // reverse is true when aimValue is 0 or positive; scrollToAim then lands at -aimValue,
            // so a target of 50 ends at scrollY -50.
            if(item.aimValue == 0)
                reverse = true;
            else
                reverse = item.aimValue / Math.abs(item.aimValue) == 1;

            // item.duration is used as the number of steps, not as milliseconds.
            int steps = item.duration;
            final double[] weight = new double[steps];

            // Weights e^(-0.1(i+1)) are normalised to sum to 1 and shrink each step, giving an
            // ease-out: with 3 steps, 0.905, 0.819 and 0.741 out of 2.465 become 0.367, 0.332 and
            // 0.301 of item.xFinal.
            double raw = 0;
            for(int i = 0; i < steps; i++){
                double x = -(i+1) * 0.1;
                weight[i] = Math.exp(x);
                raw += weight[i];
            }

            for(int i = 0; i < steps; i++){
                weight[i] = weight[i] / raw;
            }

            for(int i = 0; i < steps; i++){
                if(isCancelled())
                    return null;

                final double quick = aimFromFollowPoint * weight[i];

                final int step = i;
                animHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the third step the views behind the timeline are refreshed once.
                        if(step == 2)
                            UpdateAction.execute(item.targetView.getContext(), Types.MainUi.UPDATE_BEHIND_VIEW);

                        int newScrollY = item.targetView.getScrollY();
                        newScrollY += (int)Math.round(quick);

                        if(!isCancelled()){
                            // Within 2 px of aimValue the step jumps to the exact target and
                            // cancels the task; AsyncTask then calls onCancelled rather than
                            // onPostExecute, so finishResult does not run on this path.
                            if(Math.abs(item.aimValue - newScrollY) < 2){
                                scrollToAim();
                                cancel(false);
                            }else{
                                // Positive offsets are clamped to 0, so an animation step never
                                // scrolls scrollView below 0.
                                if(newScrollY > 0){
                                    scrollView.scrollTo(item.targetView.getScrollX(), 0);
                                }else
                                    scrollView.scrollTo(item.targetView.getScrollX(), newScrollY);
                            }
                        }
                    }
                });

                try {
                    // Before API 21 each step sleeps speed ms (5 when speed is -1); from API 21
                    // only every tenth step sleeps, so steps are posted in bursts.
                    if(Build.VERSION.SDK_INT < 21)
                        Thread.sleep(item.speed == -1 ? 5 : item.speed);
                    else{
                        if(i % 10 == 0){
                            Thread.sleep(item.speed == -1 ? 5 : item.speed);
                        }
                    }
                } catch (InterruptedException e) {

                }
            }

            // Runs the final jump when no step came within 2 px, making up for rounding in the
            // per-step increments.
            if(!isCancelled()){
                scrollToAim();
            }

            return null;
        }

        void scrollToAim(){
            // The finish action is posted again from inside this post, so it runs after the final
            // scroll has been applied.
            item.targetView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(item.targetView.getScrollX(), (reverse ? -1 : 1) * item.aimValue);
                    
                    if(item.onFinishAction != null)
                        item.targetView.post(item.onFinishAction);
                }
            });
        }

        protected void finishResult(Void result) {
            super.onPostExecute(result);
            // Runs only when the task ended without being cancelled.
            if(!item.isBlockDragSeletorCheck)
                UpdateAction.execute(item.targetView.getContext(), Types.MainUi.DRAGABLE_SELECTOR_CHECK);
        }

        @Override
        protected Void doInBackground(ScrollAnimation.ScrollAniamtionItem... params) {
            return runAnimation(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            finishResult(aVoid);
        }
    }
}
