/*
 * Steps a view's height one pixel at a time from beforeAimValue toward aimValue, posting one
 * layout update per pixel to the UI thread with no delay between posts. Only LinearLayout and
 * FrameLayout parent types are handled; any other parent type changes nothing.
 */
package net.braremex.flava.animation;

import android.os.AsyncTask;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.braremex.flava.animation.ViewInterpolationAnimation.ViewAnimationItem;

public class ViewHeightAniamtion extends AsyncTask<ViewAnimationItem, Void, ViewAnimationItem> {
    ViewAnimationItem item;

    void applyHeight(final int height){
        item.targetView.post(new Runnable() {
            @Override
            public void run() {
                if( item.parentsType == LinearLayout.class ){
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) item.targetView.getLayoutParams();
                    // Width is pinned to the current measured width so only the height changes.
                    params.width = item.targetView.getWidth();
                    params.height = height;
                    item.targetView.setLayoutParams(params);
                }
                else if( item.parentsType == FrameLayout.class ){
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) item.targetView.getLayoutParams();
                    params.width = item.targetView.getWidth();
                    params.height = height;
                    item.targetView.setLayoutParams(params);
                }
            }
        });
    }

    @Override
    protected ViewAnimationItem doInBackground(ViewAnimationItem... params) {
        item = (params)[0];

        // Growing includes aimValue and shrinking stops one short: 10 to 13 posts 10, 11, 12, 13,
        // while 13 to 10 posts 13, 12, 11.
        if( item.beforeAimValue < item.aimValue ){
            for( int i=item.beforeAimValue; i<=item.aimValue; i++) {
                applyHeight(i);
            }
        }
        else{
            for( int i=item.beforeAimValue; i>item.aimValue; i--) {
                applyHeight(i);
            }
        }
        // Returns null, so onPostExecute receives null.
        return null;
    }

    @Override
    protected void onPostExecute(final ViewAnimationItem viewAnimationItem) {
        super.onPostExecute(viewAnimationItem);
    }
}
