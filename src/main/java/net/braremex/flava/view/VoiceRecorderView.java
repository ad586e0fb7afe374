/*
 * Shows a level meter, a playing indicator, two masks and a circular progress from one inflated
 * layout, and switches between recording, playing and paused looks by toggling their visibility
 * and the progress color. Each mode method calls initialize first, which sizes the meter and
 * playing views from the body's laid-out size, so modes need to be set after layout. setAmplitude
 * shows the input level as the meter's background opacity.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import net.braremex.flava.R;
import net.braremex.flava.animation.FlavaAnimationUtil;

public class VoiceRecorderView extends FrameLayout {
    View body;
    View disableView;
    View meterView;
    View playingView;
    View voiceMaskView;
    View playMaskView;
    CircleProgress circleProgress;

    /**
     * Current meter opacity, from 0 to 255.
     */
    int amplitude = 255;

    public VoiceRecorderView(Context context) {
        super(context);
        initViews();
    }

    public VoiceRecorderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * setAmplitude maps 0 to amplitudeRange linearly onto the alpha range minAmplitudeLevel to
     * maxAmplitudeLevel.
     */
    final int maxAmplitudeLevel = 255;
    final int minAmplitudeLevel = 0;
    final int amplitudeRange = 10000;

    void initViews() {
        View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_voicerecorder, null);
        addView(v);

        body = findViewById(R.id.body);
        disableView = findViewById(R.id.voicerecorder_disable);
        meterView = findViewById(R.id.voicerecorder_meter);
        playingView = findViewById(R.id.voicerecorder_playing);
        voiceMaskView = findViewById(R.id.voicerecorder_voice_mask);
        playMaskView = findViewById(R.id.voicerecorder_play_mask);
        circleProgress = (CircleProgress) findViewById(R.id.voicerecorder_circle_progress);
    }

    /**
     * Hides the playing indicator at once, without the fade that pause uses.
     */
    public void fuckTheWorld() {
        playingView.setVisibility(View.GONE);
    }

    public int getMax() {
        return circleProgress.getMax();
    }

    public int getProgress() {
        return circleProgress.getProgress();
    }

    public void initialize() {

        circleProgress.setParentWidth(getMeasuredWidth(), getPaddingLeft(), getPaddingTop());

        // Both views get half the body's width and two thirds of its height, with the division
        // done first: a 300 px body gives 200 and a 100 px body gives 33 * 2 = 66. Before layout,
        // the body's size is zero and so are both views.
        meterView.setLayoutParams(new LinearLayout.LayoutParams(body.getWidth() / 2, body.getHeight() / 3 * 2));
        playingView.setLayoutParams(new LinearLayout.LayoutParams(body.getWidth() / 2, body.getHeight() / 3 * 2));
        // Fully transparent until setAmplitude sets a level.
        meterView.setBackgroundColor(Color.argb(0, 255, 172, 27));
    }

    public boolean isInitialized() {
        // Reports whether the progress view's size field is nonzero.
        return circleProgress.size != 0;
    }

    public void pause() {
        // Fades the playing indicator out over 400 ms and hides it only when the animation ends.
        Animation anim = FlavaAnimationUtil.getFadeOut(getContext());
        anim.setDuration(400);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                playingView.setVisibility(View.GONE);
            }
        });
        playingView.startAnimation(anim);
    }

    /**
     * Paused look: the playing mask is shown and every other overlay is hidden, with no fade.
     */
    public void pauseStatus() {
        initialize();
        circleProgress.setColor(false);
        playingView.setVisibility(View.GONE);
        disableView.setVisibility(View.GONE);
        meterView.setVisibility(View.GONE);
        voiceMaskView.setVisibility(View.GONE);
        playMaskView.setVisibility(View.VISIBLE);
    }

    public void play() {
        // Made visible before the 600 ms fade-in starts so the animation can be seen.
        playingView.setVisibility(View.VISIBLE);
        Animation anim = FlavaAnimationUtil.getFadeIn(getContext());
        anim.setDuration(600);
        playingView.startAnimation(anim);
    }

    /**
     * Same as pauseStatus except that the playing indicator fades in instead of being hidden.
     */
    public void playingMode() {
        initialize();
        circleProgress.setColor(false);
        disableView.setVisibility(View.GONE);
        meterView.setVisibility(View.GONE);
        voiceMaskView.setVisibility(View.GONE);
        playMaskView.setVisibility(View.VISIBLE);
        play();
    }

    public void recMode() {
        initialize();
        circleProgress.setColor(true);
        playingView.setVisibility(View.GONE);
        voiceMaskView.setVisibility(View.VISIBLE);
        playMaskView.setVisibility(View.GONE);
        disableView.setVisibility(View.GONE);
        meterView.setVisibility(View.VISIBLE);
        // Recording caps the progress at 30000, in the same units that setProgress receives.
        circleProgress.setMax(30000);
    }

    public void setAmplitude(int voiceAmplitude) {
        // Integer math scales the raw level and then clamps it: 5000 gives 5000 * 255 / 10000 =
        // 127, 20000 gives 510 and is cut to 255, and a negative value becomes 0.
        amplitude = (int) (voiceAmplitude * maxAmplitudeLevel / amplitudeRange);

        if (amplitude >= maxAmplitudeLevel) {
            amplitude = maxAmplitudeLevel;
        }
        else if (amplitude <= minAmplitudeLevel) {
            amplitude = minAmplitudeLevel;
        }

        // Only alpha varies, so the meter keeps one fixed color.
        meterView.setBackgroundColor(Color.argb(amplitude, 255, 172, 27));

    }

    public void setMax(int max) {
        circleProgress.setMax(max);
    }

    public void setProgress(int milSec) {
        circleProgress.setProgress(milSec);

    }

    public void setVoiceMask(int id) {
        voiceMaskView.setBackgroundResource(id);
    }
}
