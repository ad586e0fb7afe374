package net.braremex.flava.app.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A pen hovering over the canvas closes the open setting view, so it does not cover the drawing.
 */
public class CanvasHoverListener {
	private final Composition_spen activity;

	CanvasHoverListener(Composition_spen activity) {
		this.activity = activity;
	}

	public boolean onHover(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_HOVER_ENTER)
			activity.hideSettingViews();
		return false;
	}
}
