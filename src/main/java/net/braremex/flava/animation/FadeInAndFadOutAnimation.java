/*
 * Fades a view from toAlpha down to fromAlpha and back up to toAlpha by remapping the time passed
 * to AlphaAnimation; fadeRatio sets both how fast it falls and where the rise begins.
 */
package net.braremex.flava.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Transformation;

public class FadeInAndFadOutAnimation extends AlphaAnimation {
    float fadeRatio = -1.0f;

    public FadeInAndFadOutAnimation(float fromAlpha, float toAlpha, float fadeRatio) {
        super(fromAlpha, toAlpha);
        this.fadeRatio = fadeRatio;
    }

    public FadeInAndFadOutAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        if(interpolatedTime != 1.0f) {
            // The switch point is 1 - duration/fadeRatio/10000: with duration 1000 and fadeRatio 5
            // it is 0.98, so t 0.1 gives 0.5, t 0.2 gives 0, and t 0.99 gives 0.05.
            if(interpolatedTime < 1.0f - (getDuration()/fadeRatio/10000.0f))
                interpolatedTime = 1.0f - interpolatedTime * fadeRatio;
            else
                interpolatedTime = (interpolatedTime - (1.0f - (getDuration()/fadeRatio/10000.0f))) * fadeRatio;
        }
        // Negative results from the falling branch are clamped to 0 so alpha holds at fromAlpha
        // until the rise starts.
        super.applyTransformation((interpolatedTime < 0.0f)?0.0f:interpolatedTime, t);
    }

}
