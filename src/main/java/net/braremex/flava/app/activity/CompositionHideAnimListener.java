/*
 * Animator listener that locks the setting toggle for the length of the panel's hide animation.
 */
package net.braremex.flava.app.activity;

import android.animation.Animator;

/**
 * The setting panel slides out; its toggle takes no taps until it is gone.
 */
class CompositionHideAnimListener implements Animator.AnimatorListener {
	private final Composition_spen activity;

	CompositionHideAnimListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animator animation) {
		// A tap during the slide could start a second toggle on top of the running animation.
		activity.settingToggleButton.setEnabled(false);
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.settingToggleButton.setEnabled(true);
	}

	@Override
	public void onAnimationCancel(Animator animation) {
		// A cancelled hide must also re-enable the toggle, or it would stay disabled with no
		// further callback to restore it.
		activity.settingToggleButton.setEnabled(true);
	}

	/**
	 * Repeats change nothing; the toggle stays disabled until end or cancel.
	 */
	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
