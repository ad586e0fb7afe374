/*
 * Builds a server User record from the cached profile and the signed-in account's name, then sends
 * it through the Thrift user client on a background thread. The task stops without contacting the
 * server when the device reports no network or no account is signed in. The image's MD5 hash is
 * sent whenever the profile image file is non-empty, and the image bytes are sent only when the
 * first execute argument is true. On success, the server's update time is stored back into the
 * cached profile. On an expired or invalid auth error, a background relogin is queued that reruns
 * a new task with the same image flag.
 */
package net.braremex.flava.connection.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.gm.common.model.CoreErrCode;
import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.SyncManager;
import net.braremex.flava.TaskManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.device.DeviceResourceManager;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

import org.apache.thrift.TException;

public class UpdateUserProfile extends AsyncTask<Boolean,Void,Void> {
    /**
     * Kept in a field so that the relogin callback can start the retry with the same image choice.
     */
    boolean includeImage = false;
    Context context;
    FlavaApplication app = null;
    String lastTag = null;

    public UpdateUserProfile(Context context){
        this.context = context;
        this.app = (FlavaApplication) context.getApplicationContext();

    }

    @Override
    protected Void doInBackground(Boolean... booleen) {

        // Only the first argument is read, so execute must be given at least one Boolean.
        includeImage = booleen[0];
        DeviceResourceManager dm = DeviceResourceManager.getInstance(context);
        // cancel(false) marks the task as cancelled without interrupting it. AsyncTask then calls
        // onCancelled instead of onPostExecute.
        if(!dm.isEnableNetwork(context) || FlavaAccountManager.getInstance(context).getAccount()==null){
            cancel(false);
            return null;
        }

        com.gm.common.model.User user = new com.gm.common.model.User();
        FlavaUserProfile profile = FlavaCacheManager.getInstance(context).getProfile();

        user.setUserID(FlavaAccountManager.getInstance(context).getAccount().name);
        user.setName(profile.name);
        user.setGender(FlavaUserProfile.UserGender.fromCode(profile.gender).getGender());
        user.setStrBirthday(profile.strBirthDay);
        user.setIsPrivateProfile(profile.isPrivateProfile);
        user.setAcceptScrap(profile.acceptScrap);

        // If the image file is missing, an empty file is created. Its length then reads zero, so
        // neither a hash nor an image is attached.
        File profileImage = ((FlavaApplication)context.getApplicationContext()).getProfileImageFile();
        if(!profileImage.exists()){
            try {
                profileImage.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty file counts as having no image. For example, a 0-byte file leaves the profile
        // hash unset even when includeImage is true.
        if(profileImage.length() != 0){
            user.setProfileHash(FileIO.getMD5hash(profileImage));
            if(includeImage){
                user.setProfile(ByteBuffer.wrap(FileIO.fileToByteArray(profileImage)));
            }
        }
        UserService.Client client =
                (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);

        Logger.p("try to update profile\n" + user);

        // The account is checked a second time after the request is built. If it is gone by now,
        // the update is skipped.
        if(FlavaAccountManager.getInstance(context).getAccount()==null) {
            cancel(false);
            return null;
        }
        try {
            Logger.p(user);
            // Only the returned updated time is copied into the profile. The profile is saved to
            // the cache only when the call succeeds.
            profile.updatedTime = client.updateUser(user, FlavaAccountManager.getInstance(context).getAuthToken()).updated;
            FlavaCacheManager.getInstance(context).setProfile(profile);
        } catch (CoreException e) {
            e.printStackTrace();

            // Only these two auth codes trigger a relogin. Other CoreException codes are printed,
            // and the cached profile keeps its old updated time.
            if(e.getWhat() == CoreErrCode.AUTH_EXPIRED || e.getWhat() == CoreErrCode.INVALID_AUTH){
                TaskManager.flexibleExcute(
                        new SyncManager.BackgroundRelogin(),
                        new SyncManager.BackgroundReloginItem(context, new Runnable() {
                            @Override
                            public void run() {
                                new UpdateUserProfile(context).execute(includeImage);
                            }
                        }));

                // The cancel happens after the relogin is queued. This task ends as cancelled, and
                // the Runnable's new task does the actual update.
                cancel(true);
            }
        } catch (TException e) {
            e.printStackTrace();
        }

        return null;
    }
}
