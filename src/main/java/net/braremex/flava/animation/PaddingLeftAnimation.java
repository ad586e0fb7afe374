/*
 * AsyncTask that eases a view's left padding toward item.aimValue in 40 decaying steps. The
 * background thread computes each step and posts it to the view, sleeping 5 ms between posts, then
 * posts a final correction; onPostExecute then queues item.onFinishedAction on the view.
 */
package net.braremex.flava.animation;

import android.os.AsyncTask;

import net.braremex.flava.animation.ViewInterpolationAnimation.ViewAnimationItem;

public class PaddingLeftAnimation extends AsyncTask<ViewAnimationItem, Void, ViewAnimationItem> {
    @Override
    protected ViewAnimationItem doInBackground(final ViewAnimationItem... params) {

        final ViewAnimationItem item = params[0];

        // With beforeAimValue -1 the whole aim is treated as the distance to move; otherwise only
        // the difference from the previous aim is moved.
        int space = item.beforeAimValue == -1 ? (int)item.aimValue :
                (int)(item.aimValue - item.beforeAimValue);

        double length = 0;
        double [] smoothFunction = new double[40];

        for(int i = 0; i < smoothFunction.length; ++i) {
            // The weights are e^(-0.15(i+1)); their sum over 40 steps is about 6.16, so after
            // normalising the first step is about 14% of the distance (14 px for 100) and later
            // steps shrink.
            length += (smoothFunction[i] = Math.exp(-((i + 1) * 0.15)));
        }

        for(int i = 0; i < smoothFunction.length; ++i) {
            smoothFunction[i] /= length; //0 - 1로.
        }


        for(int i = 0; i < smoothFunction.length; ++i) {
            final double offset = space * smoothFunction[i];

            item.targetView.post(new Runnable() {
                @Override
                public void run() {
                    if(!isCancelled()) {
                        // Each step adds to whatever the padding is when it runs, and per-step
                        // rounding means the steps need not add up to exactly space.
                        item.targetView.setPadding(item.targetView.getPaddingLeft() + (int)Math.round(offset),
                                item.targetView.getPaddingTop(),
                                item.targetView.getPaddingRight(),
                                item.targetView.getPaddingBottom());
                        // 초기 x,y 값 + 걔치 만큼
                    }
                }
            });

            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // Restores the interrupt flag and stops posting steps; the final correction below
                // still runs unless the task was cancelled.
                Thread.currentThread().interrupt();
                break;
            }
        }


        if(!isCancelled()) {
            if(item.targetView.getPaddingLeft() != item.aimValue)
                item.targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        // Snaps to the exact aim to absorb rounding drift; negative aims are
                        // clamped to 0.
                        item.targetView.setPadding(item.aimValue > 0 ? (int)item.aimValue : 0,
                                item.targetView.getPaddingTop(),
                                item.targetView.getPaddingRight(),
                                item.targetView.getPaddingBottom());
                    }
                });
        }


        return item;
    }

    @Override
    protected void onPostExecute(ViewAnimationItem viewAnimationItem) {
        if(viewAnimationItem != null) {
            // Posting places the action behind the padding updates already queued on the view.
            viewAnimationItem.targetView.post(viewAnimationItem.onFinishedAction);
        }
    }
}
