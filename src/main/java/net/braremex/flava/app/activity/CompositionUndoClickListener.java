package net.braremex.flava.app.activity;

import android.view.View;

/**
 * Shared by the undo and redo buttons. The canvas reports the new history state to
 * CanvasHistoryUpdateListener, which enables the buttons.
 */
class CompositionUndoClickListener implements View.OnClickListener {
	private final Composition_spen activity;

	CompositionUndoClickListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.undoButton)
			activity.canvasView.undo();
		else if (v == activity.redoButton)
			activity.canvasView.redo();
		activity.updateModeState();
	}
}
