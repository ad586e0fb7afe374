/*
 * Static shortcuts over Log.e and Toast; the one-argument log_e uses the fixed TAG.
 */
package net.braremex.flava.util;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Small logging and toast shortcuts.
 */
public class EtcTools {
	private static final String TAG = "flava";

	public static void log_e(String msg) {
		log_e(TAG, msg);
	}

	public static void log_e(String tag, String msg) {
		// String.valueOf turns a null message into the text "null" before it reaches Log.e.
		Log.e(tag, String.valueOf(msg));
	}

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
