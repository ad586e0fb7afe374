/*
 * Adapts a Runnable to an animation listener: the runnable runs when the animation ends, while
 * start and repeat are ignored.
 */
package net.braremex.flava.interfaces;

import android.view.animation.Animation;

public class OnAnimationEnd implements Animation.AnimationListener {

    Runnable endAction;

    public OnAnimationEnd(Runnable endAction) {
        this.endAction = endAction;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The runnable given to the constructor must not be null, since it is run without a check.
        endAction.run();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

}
