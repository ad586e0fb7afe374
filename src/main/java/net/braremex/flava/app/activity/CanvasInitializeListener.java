package net.braremex.flava.app.activity;

/**
 * The canvas is ready: the screen stops counting as initializing, so back and save work.
 */
public class CanvasInitializeListener {
	private final Composition_spen activity;

	CanvasInitializeListener(Composition_spen activity) {
		this.activity = activity;
	}

	public void onInitialized() {
		activity.initialized = false;
		activity.updateModeState();
	}
}
