package net.braremex.flava.app.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the canvas ends title editing and closes the open setting view. The touch itself is
 * left to the canvas.
 */
public class CanvasTouchListener {
	private final Composition_spen activity;

	CanvasTouchListener(Composition_spen activity) {
		this.activity = activity;
	}

	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.clearEditFocus();
			activity.hideSettingViews();
		}
		return false;
	}
}
