/*
 * Animates a view's height, or its width when isScaleAnimation is set, toward aimValue in
 * decelerating steps. doInBackground splits the total change across normalized, exponentially
 * decaying weights and posts one UI-thread runnable per weight, 50 ms apart. Each runnable adds
 * its share to the view's current size and writes new layout params for a LinearLayout or
 * FrameLayout parent. If the size still differs from aimValue afterwards and the task is not
 * cancelled, a final runnable sets it exactly, and onPostExecute then posts onFinishedAction.
 */
package net.braremex.flava.animation;

import android.os.AsyncTask;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class ViewInterpolationAnimation extends AsyncTask<ViewInterpolationAnimation.ViewAnimationItem, Void, ViewInterpolationAnimation.ViewAnimationItem> {
    /**
     * Set from the sign of the change before any step is posted; step runnables read it to choose
     * which side of aimValue a new size must stay on.
     */
    boolean positive = false;

    @Override
    protected ViewAnimationItem doInBackground(ViewAnimationItem... params) {
        final ViewAnimationItem item = (params)[0];
        int _value;
        // A beforeAimValue of -1, the constructor default, treats the whole aimValue as the
        // change; otherwise 100 to 300 gives 200.
        if( item.beforeAimValue == -1 ) _value = item.aimValue;
        else _value = item.aimValue - item.beforeAimValue;

        positive = _value == 0 || _value/Math.abs(_value) == 1;

        // exponentially decaying step weights, normalized so they sum to 1
        double x, model = 0;
        double[] result = new double[item.duration];
        // With 40 steps the weights sum to about 6.16, so the first step gets about 0.14 of the
        // change (about 28 px of 200).
        for( int i = 0; i< item.duration; i++) {
            x = -(0.15*(i+1));
            result[i] = Math.exp(x);
            model += result[i];
        }

        for( int i = 0; i< item.duration; i++) {
            result[i] = result[i]/model;
        }

        for( int i = 0; i< result.length; i++) {
            final double finalVal = _value*result[i];
            item.targetView.post(new Runnable() {
                @Override
                public void run() {
                    if(isCancelled()) return;
                    int setValue;
                    // Steps add to the live measured size rather than a tracked value, so the
                    // result depends on earlier params being laid out; negative results clamp to
                    // 0.
                    if( item.isScaleAnimation ) setValue = item.targetView.getWidth() + (int)Math.round(finalVal);
                    else setValue = item.targetView.getHeight() + (int)Math.round(finalVal);

                    if( setValue < 0 ) setValue = 0;
                    if( item.parentsType == LinearLayout.class ){
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.targetView
                                .getLayoutParams();
                        if( item.isScaleAnimation ) {
                            // A step applies only while it stays short of aimValue: growing from
                            // 290 toward 300, a 14 px step gives 304 and is skipped, leaving the
                            // rest to the final set.
                            if (positive && item.aimValue > (setValue)) {
                                params.width = setValue;
                            } else if (!positive && item.aimValue < (setValue)) {
                                params.width = setValue;
                            }
                            params.height = item.targetView.getHeight();
                        }
                        else {
                            params.width = item.targetView.getWidth();
                            if (positive && item.aimValue > (setValue)) {
                                params.height = setValue;
                            } else if (!positive && item.aimValue < (setValue)) {
                                params.height = setValue;
                            }
                        }
                        item.targetView.setLayoutParams(params);
                    }
                    else if( item.parentsType == FrameLayout.class ){
                        if( item.isScaleAnimation ) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.targetView
                                    .getLayoutParams();
                            if( item.isScaleAnimation ) {
                                if (positive && item.aimValue > (setValue)) {
                                    params.width = setValue;
                                } else if (!positive && item.aimValue < (setValue)) {
                                    params.width = setValue;
                                }
                                params.height = item.targetView.getHeight();
                            }
                            else {
                                params.width = item.targetView.getWidth();
                                if (positive && item.aimValue > (setValue)) {
                                    params.height = setValue;
                                } else if (!positive && item.aimValue < (setValue)) {
                                    params.height = setValue;
                                }
                            }
                            item.targetView.setLayoutParams(params);
                        }
                        else {
                            // FrameLayout height steps replace the params with MATCH_PARENT width
                            // and skip the aimValue guard.
                            item.targetView.setLayoutParams( new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, setValue ));
                        }
                    }
                }
            });

            // An interrupt restores the interrupt flag and stops further steps, but the final set
            // below still runs.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
                break;
            }
        }

        // The final set builds fresh params: width mode keeps the current height, height mode uses
        // MATCH_PARENT width, and a negative aimValue becomes 0.
        if( !isCancelled() && (item.isScaleAnimation ? item.targetView.getWidth() : item.targetView.getHeight()) != item.aimValue ){
            item.targetView.post(new Runnable() {
                @Override
                public void run() {
                    if( item.parentsType == LinearLayout.class ){
                        if( item.isScaleAnimation )
                            item.targetView.setLayoutParams( new LinearLayout.LayoutParams(item.aimValue > 0 ? item.aimValue : 0, item.targetView.getHeight()));
                        else item.targetView.setLayoutParams( new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item.aimValue > 0 ? item.aimValue : 0));
                    }
                    else if( item.parentsType == FrameLayout.class ){
                        if( item.isScaleAnimation )
                            item.targetView.setLayoutParams(new FrameLayout.LayoutParams(item.aimValue > 0 ? item.aimValue : 0, item.targetView.getHeight()));
                        else item.targetView.setLayoutParams(new FrameLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, item.aimValue > 0 ? item.aimValue : 0));
                    }
                }
            });
        }

        return item;
    }

    @Override
    protected void onPostExecute(final ViewAnimationItem viewAnimationItem) {
        // Not called when the task is cancelled, so onFinishedAction is then never posted.
        if( viewAnimationItem != null )
            viewAnimationItem.targetView.post( viewAnimationItem.onFinishedAction );
    }

    /**
     * parentsType must be LinearLayout.class or FrameLayout.class for any size to change; duration
     * is the step count, so the default 40 takes about 2 s here.
     */
    public static class ViewAnimationItem{
        public View targetView;
        public Runnable onFinishedAction;
        public Class parentsType;
        public View parentsView;
        public int aimValue;
        public int beforeAimValue;
        public int duration;
        public boolean isScaleAnimation;

        public ViewAnimationItem() {
            this.beforeAimValue = -1;
            this.duration = 40;
            isScaleAnimation = false;
        }
    }
}
