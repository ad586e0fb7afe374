package net.braremex.flava.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationTool {

	/**
	 * Makes the view visible and plays the animation resource on it. The resource's own
	 * attributes (fillAfter, repeat) decide how it ends.
	 */
	public static void setAnimation(View view, int animRes) {
		Animation anim = AnimationUtils.loadAnimation(view.getContext(), animRes);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(anim);
	}
}
