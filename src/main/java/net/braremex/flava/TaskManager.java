/*
 * Starts an AsyncTask with BackgroundReloginItem arguments, on the thread pool executor from
 * Honeycomb on and with plain execute before.
 */
package net.braremex.flava;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

public class TaskManager {
	@SuppressLint("NewApi")
	public static void flexibleExcute(AsyncTask task, SyncManager.BackgroundReloginItem... args) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			task.execute(args);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, args);
		}
	}
}
