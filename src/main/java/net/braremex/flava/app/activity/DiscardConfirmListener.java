/*
 * Dialog button listener that closes the composition screen once discarding is confirmed.
 */
package net.braremex.flava.app.activity;

import android.content.DialogInterface;

import com.flurry.android.FlurryAgent;

import net.braremex.flava.types.Types;

/**
 * OK on the discard question closes Composition_spen without saving.
 */
class DiscardConfirmListener implements DialogInterface.OnClickListener {
	private final Composition_spen activity;

	DiscardConfirmListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before finish so it is not left attached to the closing
		// activity.
		dialog.dismiss();
		// The cancel is logged as an analytics event before the screen goes away.
		FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_Cancel_SPen.toString());
		activity.finish();
	}
}
