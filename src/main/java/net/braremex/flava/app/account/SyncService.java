/*
 * Bound service that builds the sync adapter with auto-initialize enabled in onCreate and returns
 * that adapter's sync binder from onBind.
 */
package net.braremex.flava.app.account;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SyncService extends Service {

	private SyncAdapter syncAdapter;

	@Override
	public IBinder onBind(Intent intent) {
		return this.syncAdapter.getSyncAdapterBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		this.syncAdapter = new SyncAdapter(this, true);
	}
}
