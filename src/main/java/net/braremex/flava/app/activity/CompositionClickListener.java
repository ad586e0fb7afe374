package net.braremex.flava.app.activity;

import android.view.View;

import net.braremex.flava.R;

/**
 * Tool buttons (pen, eraser, selection), the setting panel toggle and the date and time of
 * Composition_spen. A tool's mode number is also the number of its setting view.
 */
class CompositionClickListener implements View.OnClickListener {
	static final int MODE_PEN = 1;
	static final int MODE_ERASER = 2;
	static final int MODE_SELECTION = 3;

	private final Composition_spen activity;

	CompositionClickListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.clearEditFocus();
		switch (v.getId()) {
			case R.id.button_pen:
				activity.canvasView.setCanvasMode(MODE_PEN);
				break;
			case R.id.button_eraser:
				activity.canvasView.setCanvasMode(MODE_ERASER);
				break;
			case R.id.button_selection:
				activity.canvasView.setCanvasMode(MODE_SELECTION);
				break;
			case R.id.setting_toggle_btn:
				activity.toggleSettingPanel();
				return;
			case R.id.composition_date_button:
				activity.showDatePicker();
				return;
			case R.id.composition_time_button:
				activity.showTimePicker();
				return;
			default:
				return;
		}
		activity.penButton.setSelected(v == activity.penButton);
		activity.eraserButton.setSelected(v == activity.eraserButton);
		activity.selectionButton.setSelected(v == activity.selectionButton);
	}
}
