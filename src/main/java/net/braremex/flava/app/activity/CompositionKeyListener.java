package net.braremex.flava.app.activity;

import android.view.KeyEvent;
import android.view.View;

/**
 * Title field of Composition_spen: Enter closes the keyboard instead of starting a new line.
 */
class CompositionKeyListener implements View.OnKeyListener {
	private final Composition_spen activity;

	CompositionKeyListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_ENTER)
			return false;
		if (event.getAction() == KeyEvent.ACTION_UP)
			activity.clearEditFocus();
		return true;
	}
}
