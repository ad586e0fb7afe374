/*
 * Maps the long-pressed tool button to its setting view number and opens the panel on that view.
 */
package net.braremex.flava.app.activity;

import android.view.View;

/**
 * A long press on a tool opens the setting panel on that tool's settings.
 */
class CompositionLongClickListener implements View.OnLongClickListener {
	private final Composition_spen activity;

	CompositionLongClickListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		int settingView;
		// Any view other than pen or eraser falls to the selection settings, so the selection
		// button gives 3.
		if (v == activity.penButton)
			settingView = CompositionClickListener.MODE_PEN;
		else if (v == activity.eraserButton)
			settingView = CompositionClickListener.MODE_ERASER;
		else
			settingView = CompositionClickListener.MODE_SELECTION;

		activity.clearEditFocus();
		// The panel is toggled only while closed, since toggling an open panel would close it.
		if (!activity.settingToggleButton.isSelected())
			activity.toggleSettingPanel();
		// All setting views are hidden first so only the chosen one shows.
		activity.hideSettingViews();
		activity.canvasView.showSettingView(settingView, true);
		// Returning true consumes the long press, so no click follows it.
		return true;
	}
}
