package net.braremex.flava.app.activity;

/**
 * A mode change on the canvas refreshes the tool buttons.
 */
public class CanvasModeChangedListener {
	private final Composition_spen activity;

	CanvasModeChangedListener(Composition_spen activity) {
		this.activity = activity;
	}

	public void onModeChanged(int mode) {
		activity.updateModeState();
	}
}
