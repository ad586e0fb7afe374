/*
 * Static helpers that build view animations and chain them on one view. Most methods load several
 * animations, set a listener whose onAnimationEnd starts the next animation on the same view, and
 * then start only the first. The chain runs on the view's own animation callbacks, so a caller
 * learns that it has finished only through the optional Runnable or AnimationListener it passes
 * in. The rotation helpers instead return a ready animation for the caller to start.
 */
package net.braremex.flava.animation;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ListView;

import net.braremex.flava.R;

public class FlavaAnimationUtil {

    public static final int ANIM_NONE = 0;
    public static final int ANIM_SYNC = 1;
    public static final int ANIM_IMAGE_LOAD = 2;

    public static Animation getFadeIn(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_in);
    }

    public static Animation getFadeOut(Context context) {
        return AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
    }

    /**
     * Pulses a view between the platform fade-in and fade-out, one second each. Each end starts
     * the other, so this method gives the loop no exit of its own.
     */
    public static final void breathFadeAnimation(final View view) {
        Context context = view.getContext();
        final Animation fadeIn  = getFadeIn(context);
        final Animation fadeOut = getFadeOut(context);

        fadeIn.setDuration(1000);
        fadeOut.setDuration(1000);

        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(fadeOut);
            }
        });

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                view.startAnimation(fadeIn);
            }
        });

        view.startAnimation(fadeIn);
    }

    /**
     * Fades the view out with the platform fade-out and then hides it with GONE, so it stops
     * taking layout space. The animation is loaded from the given context rather than the view's.
     */
    public static void simpleFadeOut(Context context, final View v) {
        Animation fadeOut = FlavaAnimationUtil.getFadeOut(context);
        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.GONE);
            }
        });
        v.startAnimation(fadeOut);
    }

    /**
     * Fades the list out over 500 ms, scrolls it back toward the top while it is hidden, then
     * fades it in over 300 ms. The listener, which may be null, is told only about the fade-out
     * phase.
     */
    public static final void listSwitch(final ListView list, final Animation.AnimationListener listener) {
        Context context = list.getContext();
        final Animation fadeIn = getFadeIn (context);
        Animation fadeOut = getFadeOut(context);


        // Fill-after on the fade-out keeps the list invisible at its last frame until the fade-in
        // replaces it, instead of flashing back to full alpha in between.
        fadeIn .setFillAfter(true);
        fadeOut.setFillAfter(true);

        fadeIn.setDuration (300);
        fadeOut.setDuration(500);

        fadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationRepeat(Animation animation) {
                if(listener != null){
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The scroll starts while the list is faded, so the movement is mostly hidden
                // behind the fade-in that follows.
                list.smoothScrollToPosition(0);
                list.startAnimation(fadeIn);

                if(listener != null){
                    listener.onAnimationEnd(animation);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
                if(listener != null){
                    listener.onAnimationStart(animation);
                }
            }
        });
        list.startAnimation(fadeOut);
    }

    /**
     * Plays the right-move resource, then the left-move resource, then runs endRunnable (null is
     * allowed).
     */
    public static final void horizontalMovingAnimation(final View view, final Runnable endRunnable) {
        Context context = view.getContext();
        final Animation rightAnim = AnimationUtils.loadAnimation(context, R.anim.horizontal_move_to_right);
        final Animation leftAnim = AnimationUtils.loadAnimation(context, R.anim.horizontal_move_to_left);

        rightAnim.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation a) { }

            public void onAnimationRepeat(Animation a) { }


            public void onAnimationEnd(Animation a) {
                // setAnimation, unlike startAnimation, does not invalidate the view, so the left
                // move begins on the view's next draw.
                view.setAnimation(leftAnim);
            }
        });

        leftAnim.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation a) { }

            public void onAnimationRepeat(Animation a) { }


            public void onAnimationEnd(Animation a) {
                if (endRunnable != null) {
                    endRunnable.run();
                }
            }
        });
        view.startAnimation(rightAnim);
    }

    public static final void animateBreath(final View targetView) {
        animateBreath(targetView, null);
    }

    /**
     * Plays three scale resources in order, each started from the end of the one before, and runs
     * endRunnable, which may be null, only after the third ends.
     */
    public static final void animateBreath(final View targetView, final Runnable endRunnable) {
        Context context = targetView.getContext();
        final Animation toScaleDown = AnimationUtils.loadAnimation(context, R.anim.icon_scale_normal_to_down);
        final Animation fromScaleDown = AnimationUtils.loadAnimation(context, R.anim.icon_scale_down_to_normal);
        final Animation toScaleUp = AnimationUtils.loadAnimation(context, R.anim.icon_scale_up_to_normal);

        toScaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                targetView.startAnimation(fromScaleDown);
            }
        });

        fromScaleDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                targetView.startAnimation(toScaleUp);
            }
        });

        toScaleUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if(endRunnable != null)
                    endRunnable.run();
            }
        });

        targetView.startAnimation(toScaleDown);
    }


    /**
     * Chains the three dialog show resources in the order up, up-down, up-down-up. The last has no
     * listener, so the caller gets no completion signal.
     */
    public static final void animateShowDialog(final View dialog) {
        Context context = dialog.getContext();
        final Animation showUp = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_show_up);
        final Animation showUpDownUp = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_show_up_down_up);
        final Animation showUpDown = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_show_up_down);

        showUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.startAnimation(showUpDown);
            }
        });

        showUpDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.startAnimation(showUpDownUp);
            }
        });

        dialog.startAnimation(showUp);
    }

    /**
     * Chains the two dialog close resources. Only the listener's onAnimationEnd is called, with
     * the second animation as its argument; its start and repeat callbacks are never called.
     */
    public static final void animateCloseDialog(final View dialog, final Animation.AnimationListener listener) {
        Context context = dialog.getContext();
        final Animation closeUp = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_close_up);
        final Animation closeUpDown = AnimationUtils.loadAnimation(context, R.anim.anim_dialog_close_up_down);

        closeUp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                dialog.startAnimation(closeUpDown);
            }
        });

        closeUpDown.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });

        dialog.startAnimation(closeUp);
    }

    /**
     * Half-turn about the view's own centre (pivot 0.5 of its width and height) in 150 ms.
     * Fill-after keeps it turned after it ends; getRotation180to0 undoes it the same way.
     */
    public static Animation getRotation0to180() {
        Animation rotateAnim = new RotateAnimation(0.0f, 180.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(150);
        return rotateAnim;
    }

    public static Animation getRotation180to0() {
        Animation rotateAnim = new RotateAnimation(180.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setFillAfter(true);
        rotateAnim.setDuration(150);
        return rotateAnim;
    }

    /**
     * Returns a listener that attaches endAnim to target when the watched animation ends. It uses
     * setAnimation, so endAnim waits for the target's next draw rather than forcing one.
     */
    static Animation.AnimationListener setAnimationOnEnd(final View target, final Animation endAnim) {
        Animation.AnimationListener result = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                target.setAnimation(endAnim);
            }
        };
        return result;
    }
}
