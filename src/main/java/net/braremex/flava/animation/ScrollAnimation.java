/*
 * Scrolls a view toward a target position in decelerating steps on a background thread, then snaps
 * it exactly to the target. doInBackground builds normalized, exponentially decaying weights and
 * splits xFinal across them. It posts one scroll step per weight to the view's UI thread and paces
 * the posts with sleeps. A step that lands within 2 px of aimValue calls finishScroll and cancels
 * the task; otherwise finishScroll runs after the last step. onCancelled or onPostExecute then
 * sends DRAGABLE_SELECTOR_CHECK unless the item blocks it.
 */
package net.braremex.flava.animation;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import net.braremex.flava.UpdateAction;
import net.braremex.flava.types.Types;

public class ScrollAnimation extends AsyncTask<ScrollAnimation.ScrollAniamtionItem, Void, Void> {
    ScrollAniamtionItem item = null;
    boolean forward = false;

    /**
     * Guards finishScroll so the snap and onFinishAction are posted at most once, even when both a
     * step runnable and the end of doInBackground reach it.
     */
    boolean finished;
    public ScrollAnimation(){
        finished = false;
    }

    synchronized void finishScroll(){
        if( !finished ) {
            finished = true;
            item.targetView.post(new Runnable() {
                @Override
                public void run() {
                    // VERTICAL_CLOSE orientation snaps Y and any other orientation snaps X. On Y
                    // the sign flips when the drag check is blocked or aimValue is negative:
                    // aimValue -200 with forward false gives scrollY 200.
                    if( item.autoScroll.getOrientation() != Types.AutoScroll.VERTICAL_CLOSE.getOrientation())
                        item.targetView.scrollTo(item.aimValue, item.targetView.getScrollY());
                    else item.targetView.scrollTo(item.targetView.getScrollX(),
                            ( (item.isBlockDragSeletorCheck || !forward) ? -1 : 1 ) * item.aimValue);

                    if(item.onFinishAction == null) return;
                    item.targetView.post(item.onFinishAction);
                }
            });
        }
    }

    @Override
    protected Void doInBackground(ScrollAniamtionItem... items) {
        item = items[0];
        if( item.onPreviousAction != null )
            item.targetView.post( item.onPreviousAction );

        int same_distance = item.xFinal;
        // For example, -150/150 = -1 gives forward false.
        if( item.aimValue == 0 ) forward = true;
        else forward = item.aimValue/Math.abs(item.aimValue) == 1;

        int animationDuration = item.duration;

        // exponentially decaying step weights, normalized so they sum to 1
        double[] ints = new double[animationDuration];
        double cumaltive=0;

        // With the default 40 steps the weights sum to about 9.33, so the first step gets about
        // 0.097 of xFinal (about 29 px of 300).
        for( int i=0; i<item.duration; i++ ){
            ints[i] = Math.exp(-((i+1)*0.1));
            cumaltive += ints[i];
        }

        for( int i=0; i<item.duration; i++ )
            ints[i] = ints[i] / cumaltive;

        for( int i=0; i<item.duration; i++ ) {
            if( isCancelled() ) return null;
            final double offset = same_distance * ints[i];
            final int finalI = i;
            item.targetView.post(new Runnable() {
                @Override
                public void run() {
                    // Fires once, on the third step, before the cancel check, so it still runs
                    // after a cancel.
                    if( finalI == 2 )
                        UpdateAction.execute(item.targetView.getContext(), Types.MainUi.UPDATE_BEHIND_VIEW);

                    if( isCancelled() ) return;
                    if (item.autoScroll.getOrientation() != Types.AutoScroll.VERTICAL_CLOSE.getOrientation()) {
                        // Steps add to the live scroll position and may stop early within 2 px;
                        // cancel(false) ends the loop at its next check and routes to onCancelled.
                        if (Math.abs(item.aimValue - (item.targetView.getScrollX() + (int) Math.round(offset))) < 2) {
                            finishScroll();
                            cancel(false);
                        } else
                            item.targetView.scrollTo(item.targetView.getScrollX() + (int) Math.round(offset), item.targetView.getScrollY());
                    }
                    else {
                        if( Math.abs(item.aimValue - (item.targetView.getScrollY() + (int) Math.round(offset))) < 2 ) {
                            finishScroll();
                            cancel(false);
                        }
                        else item.targetView.scrollTo(item.targetView.getScrollX(), item.targetView.getScrollY() + (int) Math.round(offset));
                    }
                }
            });
            try {
                // Below API 21 every step sleeps speed ms (5 when speed is -1); from 21 only every
                // tenth step sleeps.
                if( Build.VERSION.SDK_INT < 21 )
                    Thread.sleep(item.speed == -1 ? 5 : item.speed);
                else if( i%10 == 0 ) Thread.sleep(item.speed == -1 ? 5 : item.speed);
            } catch (InterruptedException e) {
            }
        }

        if( isCancelled() ) return null;
        finishScroll();
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if( item != null && item.targetView != null ) {
            if( !item.isBlockDragSeletorCheck )
                UpdateAction.execute(item.targetView.getContext(), Types.MainUi.DRAGABLE_SELECTOR_CHECK);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if( !item.isBlockDragSeletorCheck )
            UpdateAction.execute(item.targetView.getContext(), Types.MainUi.DRAGABLE_SELECTOR_CHECK);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public static class ScrollAniamtionItem {
        public View targetView;
        public int xFinal;
        public int aimValue;
        public int speed=-1;
        public Types.AutoScroll autoScroll;
        public int duration = 40;
        public Runnable onPreviousAction = null;
        public Runnable onFinishAction = null;
        public boolean isBlockDragSeletorCheck = false;

        public ScrollAniamtionItem(View targetView, int xFinal, int aimValue, Types.AutoScroll autoScroll) {
            this.targetView = targetView;
            this.xFinal = xFinal;
            this.aimValue = aimValue;
            this.autoScroll = autoScroll;
        }
    }
}
