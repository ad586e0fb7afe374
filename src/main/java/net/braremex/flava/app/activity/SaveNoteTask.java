package net.braremex.flava.app.activity;

import android.os.AsyncTask;
import android.view.View;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;

import net.braremex.flava.R;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.types.FlavaNote;
import net.braremex.flava.types.Types;
import net.braremex.flava.view.UiNotificationUtil;

/**
 * Saves the S Pen note (the canvas as its photo) off the UI thread, then announces it as
 * Composition does and closes the screen. On failure the screen stays open for another try.
 */
class SaveNoteTask extends AsyncTask<Void, Void, Boolean> {
	private final Composition_spen activity;

	SaveNoteTask(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		FlavaNote note = activity.buildNote();
		if (note == null)
			return false;
		return DBHandler.getInstance(activity).insertNote(note, false, -1) != -1;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		activity.progressBar.setVisibility(View.GONE);
		if (result) {
			HashMap<String, String> param = new HashMap<String, String>();
			param.put(Types.FlavaEventParam.IDX.getName(), "" + DBHandler.getInstance(activity).getLastestIndex());
			UpdateAction.throwEvent(activity, Types.FlavaEvent.NEW_NOTE, param);
			UiNotificationUtil.showToast(activity, R.string.st_success_to_write);
			FlurryAgent.logEvent(Types.FlurryAction.WriteView_Action_Save_SPen.toString());
			activity.finish();
		} else {
			UiNotificationUtil.showToast(activity, R.string.st_fail_to_write);
		}
	}
}
