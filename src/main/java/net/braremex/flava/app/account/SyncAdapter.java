/*
 * Answers a framework sync request by switching to the main thread, registering a listener with
 * the application, and starting the app's own SyncManager sync. The listener reacts only to the
 * end of a sync: it sets syncEnded and unregisters itself. onPerformSync returns right after
 * posting, without waiting for the sync or filling in the SyncResult.
 */
package net.braremex.flava.app.account;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.SyncManager;
import net.braremex.flava.interfaces.SyncListener;
import net.braremex.flava.types.FlavaNote;

public class SyncAdapter extends AbstractThreadedSyncAdapter {
    /**
     * Becomes true at the first end-of-sync callback. No code here sets it back to false.
     */
    boolean syncEnded = false;
    SyncListener syncListener = new SyncListener() {
        @Override public void onStartSync() {}
        @Override public void onEndSync() {
            syncEnded = true;
            ((FlavaApplication) getContext().getApplicationContext()).removeSyncListener(syncListener);
        }
        @Override
        public void onSuccessSync() {

        }

        @Override
        public void onFailSync() {

        }

        @Override public void onSuccessDownload(String targetUserID, String targetPathID, String flavaCloudID, FlavaNote downloadedFlava) {}
        @Override public void onSuccessUpload(String jsonString) {}
        @Override public void onUploadingFlava(String flava_path) {}
        @Override public void onDownloadingFlava(String targetUserID, String targetPathID, String flavaCloudID) {}
    };

    public SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    @Override
    public void onPerformSync(Account account, Bundle bundle, String url, ContentProviderClient contentProviderClient, SyncResult syncResult) {
        // The framework calls this on its own thread; the app's sync runs its tasks from the main one.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override public void run() {
                ((FlavaApplication) getContext().getApplicationContext()).addSyncListener(syncListener);
                // The listener is registered in the same posted task just before this call, so it
                // is in place before the sync can report its end.
                SyncManager.getIntance(getContext()).sync();
            }
        });
    }
}
