/*
 * Fetches the signed-in user's profile in the background and reconciles it with the locally cached
 * one. doInBackground checks the network, asks the cloud service for its clock, rejects a skew
 * over ten minutes and keeps the difference in timeOffset, then loads the user with the auth
 * token. Failures end in a cancel with a reason string that onCancelled passes to the listener.
 * When online, onPostExecute stores capacity and usage, then compares offset-adjusted update times
 * and photo hashes to decide whether to upload the local profile, take the server one, or only
 * download the photo.
 */
package net.braremex.flava.connection.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.SyncState;
import com.gm.common.model.User;
import com.gm.common.thrift.service.GMCloudService;
import com.gm.common.thrift.service.UserService;

import java.util.Date;

import net.braremex.flava.BitmapManager;
import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.db.DBHandler;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.interfaces.TaskListener;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.EtcUtils;
import net.braremex.flava.util.Logger;

import org.apache.thrift.TException;

public class GetUserProfileTask extends AsyncTask<Void, Void, User> {
    /**
     * Set before each cancel() so onCancelled can report why; it stays null in the no-token cases,
     * which cancel without notifying the listener.
     */
    String cancelReason = null;
    public static final String NORMAL_EXCEPTION = "normal.exception";
    public static final String INVALID_VERSION = "invalid.version";
    public static final String REQUIRED_AUTH_REFRESH = "auth.refresh";
    public static final String DEACTIVATED = "deactivated";
    public static final String DIFF_SERVER_TIME = "diffrent.server.time";
    Context context;
    FlavaApplication app = null;
    TaskListener listener;

    /**
     * Server time minus device time in milliseconds, measured in doInBackground and added to the
     * local update time in onPostExecute; AsyncTask makes the background write visible to the
     * UI-thread read.
     */
    long timeOffset = 0;

    public GetUserProfileTask(Context context, TaskListener listener) {
        this.context = context;
        this.app = (FlavaApplication) context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    protected User doInBackground(Void... params) {
        // Without a network no server call is tried; the task cancels with a reason that the
        // listener gets through onCancelled.
        if (!DeviceResourceManager.getInstance(context).isEnableNetwork(context)) {
            cancelReason = "network.disable";
            cancel(false);
            return null;
        }

        try {
            User user;

            if (FlavaAccountManager.getInstance(context).getAuthToken() != null) {
                Logger.p("check server - time");
                GMCloudService.Client client = (GMCloudService.Client) ClientFactory.getInstance()
                        .getClient(Types.ClientType.GM_CLOUD);

                SyncState syncState = client.getSyncState(
                      FlavaAccountManager.getInstance(context).getAuthToken());

                // server and device clocks may differ by at most ten minutes
                if (Math.abs(syncState.getCurrentTime() - new Date().getTime()) > 1000 * 60 * 10) {
                    cancelReason = "diffrent.server.time";
                    cancel(false);
                    return null;
                }
                else {
                    // Positive when the server is ahead: server 1,000,300,000 and device
                    // 1,000,000,000 give 300,000 ms, five minutes, inside the 600,000 ms limit
                    // checked above.
                    timeOffset = syncState.getCurrentTime() - new Date().getTime();

                    Logger.e("server : " + new Date(syncState.getCurrentTime()).toLocaleString()
                            + " / local : " + new Date().toLocaleString() + ", offset=" + timeOffset);
                }

                Logger.p("check user - profile");

                UserService.Client client2 = (UserService.Client) ClientFactory.getInstance()
                        .getClient(Types.ClientType.USER);

                // The token is read again before the profile call; if it is gone the task cancels
                // with no reason, so the listener hears nothing.
                if (FlavaAccountManager.getInstance(context).getAuthToken() == null) {
                    cancel(false);
                    return null;
                }

                user = client2.getUserInfo(FlavaAccountManager.getInstance(context).getAuthToken(), true);
                Logger.p("profile check : " + user);
            }
            else {
                cancel(false);
                return null;
            }

            return user;
        } catch (CoreException e) {
            // Server error codes map onto the values of the public reason constants; expired and
            // invalid auth both ask the listener to refresh authentication.
            if (e.getWhat() == CoreErrCode.AUTH_EXPIRED || e.getWhat() == CoreErrCode.INVALID_AUTH) {
                cancelReason = "auth.refresh";
                cancel(false);
            } else if (e.getWhat() == CoreErrCode.DEACTIVATED) {
                cancelReason = "deactivated";

                // A deactivated account wipes local state here on the background thread: server
                // metadata, stored user info, the logged-in account and cached bitmaps, then the
                // main UI reloads and the app restarts before the task cancels.
                Logger.e("FOUND DEACTIVATED USER - CLEAR SERVER-DATA");
                DBHandler.getInstance(context).clearServerMeta();

                // User info is removed without touching the database only when checkServerDatabase
                // returns true; removeUserInfo below runs in this branch either way.
                if (DBHandler.getInstance(context).checkServerDatabase()) {
                    FlavaAccountManager.getInstance(context).removeUserInfoWithOutDB();
                }

                FlavaAccountManager.getInstance(context).logout(FlavaAccountManager.getInstance(context).getAccount());
                FlavaAccountManager.getInstance(context).removeUserInfo();
                BitmapManager.getInstance().clear();
                UpdateAction.execute(context, Types.MainUi.INITIALIZE_RELOAD_ADAPTER);

                EtcUtils.restartApp(context);
                cancel(false);
            } else if (e.getWhat() == CoreErrCode.INVALID_VERSION) {
                cancelReason = "invalid.version";
                cancel(false);
            } else {
                cancelReason = "normal.exception";
                cancel(false);
            }
        } catch (TException e) {
            // Transport-level Thrift failures are reported the same way as unclassified server
            // errors.
            cancelReason = "normal.exception";
            cancel(false);
        }
        // Reached only after a catch, and every catch branch has already called cancel(), so
        // onPostExecute does not run with this null.
        return null;
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once cancel() has been called.
        if (listener != null && cancelReason != null)
            listener.onCancelledTasking(cancelReason);
    }

    @SuppressLint("NewApi")
	@Override
    protected void onPostExecute(User user) {
    	if (user != null) {
            // Sent for any profile received, before the online check; onFinishedTasking at the end
            // is sent only when the account is online.
            if (listener != null) listener.onFinishedBackgroundTasking();

            if (FlavaAccountManager.getInstance(context).isOnline()) {
                FlavaAccountManager.getInstance(context).setCapacity((long)user.getCloudInformation().getCapacity());
                FlavaAccountManager.getInstance(context).setUsage((long)user.getCloudInformation().getUsage());
                FlavaUserProfile profile = FlavaUserProfile.userToFlavaUserProfile(user);

                FlavaUserProfile localProfile =
                        FlavaCacheManager.getInstance(context).getProfile();

                // true when there is no local photo or its hash differs from the server's
                boolean isExistPhoto;

                // With a local photo, the server's trimmed profileHash is compared to the MD5 of
                // the image file and a mismatch sets the flag; having no local photo counts as a
                // mismatch.
                if (app.getUserProfilePhoto() != null) {
                    isExistPhoto =
                            !user.profileHash.trim().equals(FileIO.getMD5hash( app.getProfileImageFile()));
                }
                else {
                    isExistPhoto = true;
                }

                long serverUpdateTime = profile.updatedTime;
                long localUpdateTime = localProfile.updatedTime;

                Logger.p("server update time : " + new Date(serverUpdateTime).toLocaleString()
                    + " local update time : " + new Date(localUpdateTime).toLocaleString());

                // The offset is applied only when the raw times differ: local 1,000, server 1,300
                // and offset 300 make local 1,300, so the times count as equal and only the photo
                // check below decides.
                if (localUpdateTime != serverUpdateTime) {
                    localUpdateTime += timeOffset;
                }

                if (localUpdateTime != serverUpdateTime) {
                    // Local wins when, after adjustment, it is not -1 and not older than the
                    // server time, so the profile is uploaded with isExistPhoto passed along;
                    // otherwise the server profile replaces the cached one.
                    if (localUpdateTime != -1 && serverUpdateTime <= localUpdateTime) {
                        Logger.p("profile updated from local to server [with profile-photo? " + isExistPhoto + "]");

                        // From Honeycomb on, plain execute runs tasks one at a time on a shared
                        // serial executor, so the thread pool executor is named to let this task
                        // run alongside others.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                            new UpdateUserProfile(context).execute(isExistPhoto);
                        } else {
                            new UpdateUserProfile(context).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, isExistPhoto);
                        }
                    }
                    else {
                        Logger.p("profile updated from server to local");
                        FlavaCacheManager.getInstance(context).setProfile(profile);

                        // The photo is downloaded only when the hash check flagged it.
                        if (isExistPhoto) {
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                new DownloadProfilePhotoTask(context).execute();
                            } else {
                                new DownloadProfilePhotoTask(context).executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
                else if (isExistPhoto) {
                    // The times match but the photos differ, so only the photo is refreshed.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        new DownloadProfilePhotoTask(context).execute();
                    } else {
                        new DownloadProfilePhotoTask(context).executeOnExecutor(
                                AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }
                else {
                    Logger.p("not need profile update");
                }

                if (listener != null) listener.onFinishedTasking(null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the listener sees the start before any
        // finish or cancel callback.
        if (listener != null) listener.onStartTasking();
    }
}
