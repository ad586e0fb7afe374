/*
 * Animates a ProgressBar's value from from to to, setting it on every frame from the interpolated
 * time. For example, from 0 to 50 at time 0.5 sets 25.
 */
package net.braremex.flava.animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public class ProgressAnimation extends Animation {

    private ProgressBar progressBar;
    private float from;
    private float to;

    /**
     * No duration is set here, so the caller must call setDuration before starting.
     */
    public ProgressAnimation(ProgressBar progressBar, float from, float to) {
        this.progressBar = progressBar;
        this.from = from;
        this.to = to;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        super.applyTransformation(interpolatedTime, t);
        float value = from + (to - from) * interpolatedTime;
        // The cast truncates, so fractional values round toward zero.
        progressBar.setProgress((int) value);
    }

}
