/*
 * AsyncTask that eases a view's top padding toward item.aimValue in 40 decaying steps. The
 * background thread posts each increment to the view and then a final correction, and
 * onPostExecute queues item.onFinishedAction. It uses the same exponential weights and distance
 * rule as the left-padding version, differing in pacing and interrupt handling.
 */
package net.braremex.flava.animation;

import android.os.AsyncTask;
import android.os.Build;

import net.braremex.flava.animation.ViewInterpolationAnimation.ViewAnimationItem;

public class PaddingTopAnimation extends AsyncTask<ViewAnimationItem, Void, ViewAnimationItem> {
    @Override
    protected ViewAnimationItem doInBackground(final ViewAnimationItem... params) {

        final ViewAnimationItem item = params[0];

        // A beforeAimValue of -1 means the whole aim is the distance; otherwise only the change
        // since the previous aim is moved.
        int space = item.beforeAimValue == -1 ? (int)item.aimValue :
                (int)(item.aimValue - item.beforeAimValue);

        double length = 0;
        double [] smoothFunction = new double[40];

        for(int i = 0; i < smoothFunction.length; ++i) {
            length += (smoothFunction[i] = Math.exp(-((i + 1) * 0.15)));
        }

        for(int i = 0; i < smoothFunction.length; ++i) {
            // The weights now sum to 1, so the steps split space from large to small, the first
            // being about 14%.
            smoothFunction[i] /= length; //0 - 1로.
        }


        for(int i = 0; i < smoothFunction.length; ++i) {

            final double offset = space * smoothFunction[i];
            item.targetView.post(new Runnable() {
                @Override
                public void run() {
                    if(!isCancelled()) {
                        item.targetView.setPadding(item.targetView.getPaddingLeft(),
                                                   item.targetView.getPaddingTop() + (int)Math.round(offset),
                                                   item.targetView.getPaddingRight(),
                                                   item.targetView.getPaddingBottom());
                        // 초기 x,y 값 + 걔치 만큼
                    }
                }
            });

            try {
                // Before Lollipop every step is paced by 5 ms; from Lollipop on, only steps 0, 15
                // and 30 sleep, so the posts arrive almost together.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    Thread.sleep(5);
                } else {
                    if(i % 15 == 0) {
                        Thread.sleep(5);
                    }
                }

            } catch (InterruptedException e) {
                // An interrupt is only logged and the loop continues, so all 40 steps are still
                // posted.
                e.printStackTrace();
            }
        }


        if(!isCancelled()) {
                item.targetView.post(new Runnable() {
                    @Override
                    public void run() {
                        // This check runs on the view's thread after the earlier steps, and it
                        // snaps to the exact aim, with negatives clamped to 0, only when rounding
                        // left the padding off target.
                        if(item.targetView.getPaddingTop() != item.aimValue)
                            item.targetView.setPadding(item.targetView.getPaddingLeft(),
                                    item.aimValue > 0 ? (int)item.aimValue : 0,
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
            // Posting queues the action after the padding updates already waiting on the view.
            viewAnimationItem.targetView.post(viewAnimationItem.onFinishedAction);
        }
    }
}
