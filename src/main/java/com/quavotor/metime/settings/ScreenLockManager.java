package com.quavotor.metime.settings;

import android.app.Activity;
import android.content.Intent;

import com.quavotor.metime.common.define.DefinePreference;
import com.quavotor.metime.common.manager.PreferenceManager;

/**
 * Starts the PIN screen. show() asks for the stored code when the lock is on; init() lets the
 * user set a new code, and ScreenLockActivity turns the lock on once both entries match.
 */
public class ScreenLockManager {

	public static void show(Activity activity) {
		// "Y" is written by ScreenLockActivity after a code is set; anything else means no lock.
		if(!"Y".equals(PreferenceManager.getPreferences(activity, DefinePreference.APPLICATION_LOCK, "N")))
			return;

		start(activity, ScreenLockActivity.MODE_SHOW);
	}

	public static void init(Activity activity) {
		start(activity, ScreenLockActivity.MODE_INIT);
	}

	private static void start(Activity activity, String mode) {
		// The fragment that posts init may be detached by then, so a null activity starts nothing.
		if(activity == null)
			return;

		Intent intent = new Intent(activity, ScreenLockActivity.class);
		// ScreenLockActivity reads this extra from getExtras(), so it must always be present.
		intent.putExtra("MODE", mode);
		activity.startActivity(intent);
		activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
}
