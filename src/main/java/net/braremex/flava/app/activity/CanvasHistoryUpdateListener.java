package net.braremex.flava.app.activity;

/**
 * Undo and redo are enabled while the canvas has something to undo or redo.
 */
public class CanvasHistoryUpdateListener {
	private final Composition_spen activity;

	CanvasHistoryUpdateListener(Composition_spen activity) {
		this.activity = activity;
	}

	public void onHistoryChanged(boolean undoable, boolean redoable) {
		activity.undoButton.setEnabled(undoable);
		activity.redoButton.setEnabled(redoable);
	}
}
