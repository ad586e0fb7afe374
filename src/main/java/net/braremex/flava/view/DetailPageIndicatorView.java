/*
 * Shows and hides two indicators, share and send-to, in a detail page. Each indicator is a holder
 * frame with an icon whose background is an AnimationDrawable, and the send-to indicator also has
 * a count badge. The show methods make the holder visible, optionally fade it in, and start the
 * icon's frame animation once the fade ends. The hide methods stop that animation on frame 0 and
 * then set the holder GONE, either at once or after a fade-out. Each icon background must be an
 * AnimationDrawable or the casts throw.
 */
package net.braremex.flava.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.braremex.flava.R;

public class DetailPageIndicatorView extends FrameLayout {
    public DetailPageIndicatorView(Context context) {
        super(context);
        initViews(context, null);
    }

    public DetailPageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public DetailPageIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    /**
     * Declared after the constructors but assigned in initViews, which every constructor calls.
     */
    private FrameLayout shareHolder, sendToHolder;
    private ImageView shareIcon, sendToIcon;
    private FlavaTextView sendToBadge;
    private void initViews(Context context, AttributeSet attrs) {
        // The inflated layout is added as a single child, and the fields below are then looked up
        // inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_detail_indicator, null));

        shareHolder = (FrameLayout) findViewById(R.id.detail_share_indicator_holder);
        sendToHolder = (FrameLayout) findViewById(R.id.detail_sendto_indicator_holder);

        shareIcon = (ImageView) findViewById(R.id.detail_share_indicator_icon);
        sendToIcon = (ImageView) findViewById(R.id.detail_sendto_indicator_icon);

        sendToBadge = (FlavaTextView) findViewById(R.id.detail_sendto_indicator_badge);
    }

    /**
     * Restarts the icon animation from its first frame. stop and selectDrawable(0) are needed
     * because AnimationDrawable.start has no effect while the animation is running.
     */
    private void setSendToIndicatorBadge(int count) {
        AnimationDrawable sendToBackAnim = (AnimationDrawable) sendToIcon.getBackground();
        sendToBackAnim.stop();
        sendToBackAnim.selectDrawable(0);
        sendToBackAnim.start();

        // Concatenating with an empty string turns the int into text, so 3 becomes "3".
        sendToBadge.setText(""+count);
    }

    public FrameLayout getSendToIndicatorHolder() {
        return sendToHolder;
    }

    public FrameLayout getShareIndicatorHolder() {
        return shareHolder;
    }

    public void hideSendToIndicator(boolean animation) {
        // Hiding an indicator that is already GONE does nothing, so no second fade starts.
        if(sendToHolder.getVisibility() == GONE)
            return;

        AnimationDrawable sendToBackAnim = (AnimationDrawable) sendToIcon.getBackground();
        sendToBackAnim.stop();
        sendToBackAnim.selectDrawable(0);
        // The badge is cleared at once, before any fade, so no stale count shows while the holder
        // fades out.
        sendToBadge.setText("");

        if(animation) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the fade ends, so the holder stays laid out and
                    // visible while it fades.
                    sendToHolder.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            sendToHolder.startAnimation(anim);
        } else {
            sendToHolder.setVisibility(GONE);
        }
    }

    public void hideShareIndicator(boolean animation) {
        if(shareHolder.getVisibility() == GONE)
            return;

        AnimationDrawable shareBackAnim = (AnimationDrawable) shareIcon.getBackground();
        shareBackAnim.stop();
        shareBackAnim.selectDrawable(0);

        if(animation) {
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareHolder.setVisibility(GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            shareHolder.startAnimation(anim);
        } else {
            shareHolder.setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }



    public void showSendToIndicator(final int count, boolean animation) {
        // When the holder is already visible, the fade is skipped and the badge and animation
        // restart at once. Unlike showShareIndicator, this method does not return early in that
        // case.
        if(sendToHolder.getVisibility() == VISIBLE)
            animation = false;

        // Written at once so the new count shows during the fade; setSendToIndicatorBadge writes
        // it again when it runs.
        sendToBadge.setText(""+count);

        if(animation) {
            sendToHolder.setVisibility(VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // count is final so this listener can use it; the animation restarts only
                    // after the fade-in ends.
                    setSendToIndicatorBadge(count);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            sendToHolder.startAnimation(anim);
        } else {
            setSendToIndicatorBadge(count);
        }
    }

    public void showShareIndicator(boolean animation) {
        // If the holder is already visible, this returns and leaves the running animation
        // untouched.
        if(shareHolder.getVisibility() == VISIBLE)
            return;

        if(animation) {
            shareHolder.setVisibility(VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The frame animation starts only after the fade-in ends, so it is never
                    // running on a half-faded holder.
                    AnimationDrawable shareBack = (AnimationDrawable) shareIcon.getBackground();
                    shareBack.start();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            shareHolder.startAnimation(anim);
        } else {
            shareHolder.setVisibility(VISIBLE);
            AnimationDrawable shareBack = (AnimationDrawable) shareIcon.getBackground();
            shareBack.start();
        }
    }
}
