/*
 * Lets a list be dragged past its top. Once the list reports it is at its top and the finger moves
 * down, touch moves scroll a separate target view with resistance instead of the list, and
 * releasing animates that view back to scroll 0. The touch listener drives everything: ACTION_DOWN
 * records the start point and cancels any running bounce-back, ACTION_MOVE starts or continues the
 * pull, and ACTION_UP or ACTION_CANCEL closes it. The close animation runs as an AsyncTask whose
 * background loop sleeps between steps and posts each scroll step to the view's thread. The pull
 * flags, last positions and current task are shared between the listener and that task.
 */
package net.braremex.flava.view.controller;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.animation.ScrollAnimation.ScrollAniamtionItem;
import net.braremex.flava.types.Types.AutoScroll;
import net.braremex.flava.types.Types.MainUi;
import net.braremex.flava.util.Util;
import net.braremex.flava.view.TimelineListView;

public class ListViewPullAndBounceController {

    final int dragThreshold = 40;
    TimelineListView listView;
    View targetView, topView, bottomView;

    int pagingViewHeight;

    /**
     * Raw screen Y of the last handled touch and the target's scroll Y at that moment; handleDrag
     * computes each new scroll from the finger's movement since these, then updates both.
     */
    int lastScrollY, lastTouchY;
    boolean pulledFromTop = false;
    boolean pulledFromBottom = false;
    enum PullState {ON, OFF}
    /**
     * ON while the pull distance is beyond 1.5 times pagingViewHeight, and forced back to OFF on
     * release.
     */
    PullState state = PullState.OFF;
    int downTouchY;
    private boolean onTouchMove = false;
    Handler handler;

    Context getContext(){
        return listView.getContext();
    }

    void onInitialize(){}
    public ListViewPullAndBounceController(TimelineListView listView, final View scroll, final View head, final View tail, Handler ha){
        this.listView = listView;
        this.targetView = scroll;
        this.handler = ha;
        this.topView = head;
        this.bottomView = tail;

        pagingViewHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.new_ux_notedetail_paging_view_height);
        onInitialize();
    }

    public void close(){
        close(false);
    }

    /**
     * Unless forced, a close requested while the finger is still moving is ignored, so the view
     * keeps following the drag.
     */
    public void close(boolean rightnow){
        if(!rightnow && onTouchMove) return;
        pulledFromTop = pulledFromBottom = false;
        // Distance from the current scroll back to 0; for example, a scrollY of -90 gives 90.
        int aim = 0 - targetView.getScrollY();

        ScrollAniamtionItem scrollOut = new ScrollAniamtionItem
                (targetView, aim, 0, AutoScroll.VERTICAL_CLOSE);
        // Clearing scrollTask when the animation ends lets the next touch see that nothing is
        // running.
        scrollOut.onFinishAction = new Runnable() {
            @Override
            public void run() {
                scrollTask = null;
            }
        };
        scrollTask = new ScrollAnimationTask();
        scrollTask.execute(scrollOut);
    }

    public void closeRightnow(){
        pulledFromTop = pulledFromBottom = false;

        // Jumps straight to scroll 0 with no animation and, unlike close(), does so even while a
        // drag is in progress.
        targetView.scrollTo(0, 0);
    }

    ScrollAnimationTask scrollTask;
    public void firstTouch(MotionEvent event) {
        // A new touch stops any bounce-back in progress; cancel(true) also interrupts the task's
        // sleep, so the task exits at its next cancellation check.
        if(scrollTask != null){
            scrollTask.cancel(true);
            scrollTask = null;
        }
        // Rebases the drag at the current scroll and finger position, so later movement is
        // measured from here.
        lastScrollY = targetView.getScrollY();

        lastTouchY = (int) event.getRawY();
        downTouchY = lastTouchY;
    }

    public boolean isOnTouchMove(){
        return onTouchMove;
    }

    public boolean isOpened(){
        return pulledFromTop || pulledFromBottom;
    }

    public View.OnTouchListener onTouchForList = new View.OnTouchListener() {

        void updatePullState(int y)
        {
            if (pulledFromTop) {
                // y is negative when pulled from the top, so -y is the pull distance; with
                // pagingViewHeight 80 the switch point is 80*3/2 = 120 px. A distance exactly at
                // the threshold keeps the current state.
                if (state == PullState.OFF && -y > pagingViewHeight* 3/2) {
                    state = PullState.ON;
                } else if (state == PullState.ON && -y < pagingViewHeight* 3/2) {
                    state = PullState.OFF;
                }
            } else if (pulledFromBottom) {
                if (state == PullState.OFF && y > pagingViewHeight* 3/2) {
                    state = PullState.ON;
                } else if (state == PullState.ON && y < pagingViewHeight* 3/2) {
                    state = PullState.OFF;
                }
            }
        }

        void onPullStart(){

        }
        void handleDrag(MotionEvent event){
            // Divisor applied to finger movement in the pulling direction so the view moves less
            // than the finger; it depends on the target view, screen density and orientation.
            final int RESISTANCE_FACTOR = ControllUtil.getPullRegistance(
                    targetView, ((FlavaApplication) getContext().getApplicationContext()).getDPI(),
                    Util.getOrientation(getContext()), 2);
            int y = 0;
            if (pulledFromTop) {
                // The finger delta is lastTouchY minus the current raw Y, which is negative when
                // moving down. Moving down while pulled from the top is divided by the resistance
                // factor, while moving back up is not: with lastScrollY 0, a 60 px downward move
                // and a factor of 3, y = 0 + (-60)/3 = -20. Integer division truncates toward
                // zero.
                y = (lastScrollY + (lastTouchY - (int) event.getRawY()) / ((lastTouchY - (int) event.getRawY() < 0) ? RESISTANCE_FACTOR : 1));
            } else {
                y = (lastScrollY + (lastTouchY - (int) event.getRawY()) / ((lastTouchY - (int) event.getRawY() > 0) ? RESISTANCE_FACTOR : 1));
            }
            // Keeps a top pull from scrolling past 0 into positive scroll, and a bottom pull from
            // going negative.
            if (y > 0 && pulledFromTop) {
                y = 0;
            } else if (y < 0 && pulledFromBottom) {
                y = 0;
            }
            targetView.scrollTo(0, y);
            // Stores the scroll the view actually reached, so the next move builds on it.
            lastTouchY = (int) event.getRawY();
            lastScrollY = targetView.getScrollY();

            updatePullState(y);
        }


        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int key =  event.getAction() & MotionEvent.ACTION_MASK;

            switch(key){
                case MotionEvent.ACTION_DOWN:
                    firstTouch(event);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Cleared before close() is called, because close() ignores calls made while
                    // this flag is set.
                    onTouchMove = false;
                    if(pulledFromTop || pulledFromBottom){
                        // Release always closes. State is reset to OFF first.
                        state = PullState.OFF;
                        close();
                    }
                    break;

                case MotionEvent.ACTION_MOVE:
                    onTouchMove = true;
                    // Returning true consumes the move, so the list itself does not scroll while
                    // the target view is being pulled.
                    if(pulledFromTop ||pulledFromBottom){
                        handleDrag(event);
                        return true;
                    }else if (listView.reachedListTop() && lastTouchY - (int)event.getRawY() < 0) {
                        pulledFromBottom = false;
                        pulledFromTop = true;
                        onPullStart();
                        firstTouch(event);
                        return true;
                    }
                    break;
            }
            // Unconsumed events fall through to the list's own handling.
            return false;
        }
    };

    class ScrollAnimationTask extends AsyncTask<ScrollAniamtionItem, Void, Void>
    {
        ScrollAniamtionItem scrollItem = null;
        boolean scrollUp = false;
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Runs on the background thread: each step is posted to the view's thread, and the loop
         * sleeps between posts.
         */
        protected Void runScroll(ScrollAniamtionItem... item) {
            scrollItem = item[0];

            if(scrollItem.onPreviousAction != null)
                scrollItem.targetView.post(scrollItem.onPreviousAction);

            int finalXDisatance = scrollItem.xFinal;

            // scrollUp is true for an aim of zero or above and false for a negative one;
            // scrollToAim uses it so the final position is -|aimValue|, so an aim of 90 or -90
            // ends at scroll -90.
            if(scrollItem.aimValue == 0){
                scrollUp = true;
            }else{
                int NEGAITVE = -1;
                scrollUp = (scrollItem.aimValue / Math.abs(scrollItem.aimValue) == NEGAITVE ? false : true);
            }
            int durationPow = scrollItem.duration;
            // Exponentially decaying step weights, normalized to sum to 1
            double[] eXList = new double[durationPow];

            double sum = 0;
            // With 3 steps the raw weights are e^-0.1, e^-0.2 and e^-0.3 (about 0.905, 0.819 and
            // 0.741, summing to 2.465), normalized to about 0.367, 0.332 and 0.301. Each step
            // moves xFinal times its weight, so early steps are the largest. With 0 steps no step
            // runs and the view snaps straight to the aim.
            for(int i=0;i < durationPow;i++){
                eXList[i] = Math.exp( -((i+1) * 0.1) );
                sum += eXList[i];
            }

            for(int i=0;i < durationPow;i++){
                eXList[i] /= sum;
            }

            for(int i=0;i < durationPow;i++){
                if(isCancelled()) return null;

                final int index = i;
                final double scrollValue = finalXDisatance * eXList[index] ;
                scrollItem.targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        // At the third step a behind-view update is sent, whether or not the task
                        // has since been cancelled.
                        if(index == 2)
                        	UpdateAction.execute(scrollItem.targetView.getContext(), MainUi.UPDATE_BEHIND_VIEW);
                        if(isCancelled()) return;
                        else{
                            int temp = scrollItem.aimValue - (scrollItem.targetView.getScrollY() + (int)Math.round(scrollValue));
                            // Within 2 px of the aim after this step, the view snaps to the aim
                            // and the task cancels itself without interrupting, so the remaining
                            // steps are skipped.
                            if(Math.abs(temp) < 2){
                                scrollToAim();
                                cancel(false);
                            }else{
                                int targetY = scrollItem.targetView.getScrollY();
                                targetView.scrollTo(
                                		scrollItem.targetView.getScrollX(),
                                        targetY + (int)Math.round(scrollValue));
                            }
                        }
                    }
                });

                try {
                    // Sleeps speed ms between steps, or 5 ms when speed is -1; an interrupt from
                    // cancel(true) is swallowed, and the loop's cancellation check then ends the
                    // task.
                    Thread.sleep(scrollItem.speed == -1 ? 5 : scrollItem.speed);
                } catch (InterruptedException e) {
                }

            }

            // Snaps to the exact aim after the last step, since the individually rounded steps
            // need not add up to it.
            if(!isCancelled())
                scrollToAim();
            return null;
        }

        void scrollToAim(){
            scrollItem.targetView.post(new Runnable() {
                @Override
                public void run() {
                    targetView.scrollTo(scrollItem.targetView.getScrollX(),
                            (scrollUp?-1:1) * (scrollItem.aimValue));
                    if(scrollItem.onFinishAction != null) {

                        // The finish action is posted rather than run here, so it runs after this
                        // scroll pass.
                        scrollItem.targetView.post(scrollItem.onFinishAction);
                    }
                }
            });
        }

        /**
         * Reached through onPostExecute, which AsyncTask skips for a cancelled task, so the
         * selector check is not sent when a touch or the 2 px early stop cancelled the animation.
         */
        protected void finishScroll(Void result) {
            super.onPostExecute(result);

            if(!scrollItem.isBlockDragSeletorCheck)
            	UpdateAction.execute(scrollItem.targetView.getContext(), MainUi.DRAGABLE_SELECTOR_CHECK);
        }

		@Override
		protected Void doInBackground(ScrollAniamtionItem... item) {
            return runScroll(item);
		}
		
		@Override
		protected void onPostExecute(Void result) {
			finishScroll(result);
		}
    }
}
