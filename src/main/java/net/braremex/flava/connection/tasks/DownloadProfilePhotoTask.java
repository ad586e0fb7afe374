/*
 * Fetches the signed-in user's record in the background and mirrors its profile picture into the
 * app's local profile image file. doInBackground reads the stored auth token and calls
 * getUserInfo; errors are printed and yield null, which onPostExecute ignores. Back on the main
 * thread, an absent or empty picture deletes any existing file, and a non-empty one overwrites it.
 * Either change fires PROFILE_PHOTO_UPDATED.
 */
package net.braremex.flava.connection.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.gm.common.model.CoreException;
import com.gm.common.model.User;
import com.gm.common.thrift.service.UserService;

import java.io.File;

import net.braremex.flava.FlavaApplication;
import net.braremex.flava.UpdateAction;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.connection.ClientFactory;
import net.braremex.flava.device.FileIO;
import net.braremex.flava.device.LocationProvider;
import net.braremex.flava.types.Types;
import net.braremex.flava.util.Logger;

import org.apache.thrift.TException;

public class DownloadProfilePhotoTask extends AsyncTask<Void, Void, User>{

	Context context = null;
	FlavaApplication app = null;

	public DownloadProfilePhotoTask(Context context){
		this.context = context;
		// The application context must be a FlavaApplication, or this cast throws
		// ClassCastException.
		app = (FlavaApplication)context.getApplicationContext();
	}

	@Override
	protected User doInBackground(Void... params) {
		Logger.p("download profile photo()");

		UserService.Client client = (UserService.Client) ClientFactory.getInstance().getClient(Types.ClientType.USER);

		LocationProvider locProvider = LocationProvider.getInstance(context);
		locProvider.getLocation();

		String authToken = FlavaAccountManager.getInstance(context).getAuthToken();

		User user = null;
		try {
			user = client.getUserInfo(authToken, true);
		} catch (CoreException e) {
			e.printStackTrace();
		} catch (TException e) {
			e.printStackTrace();
		}

		return user;
	}

	@Override
	protected void onPostExecute(User user) {

		if (user != null) {
			Logger.p("downloaded profile-photo\n" + user.profileHash + "\nsize:" + user.profile);

			// A zero-capacity buffer counts as no photo. The event fires only when a stored file
			// was actually removed, so a user who never had a photo triggers nothing.
			if(user.profile == null || user.profile.capacity() == 0){
				File file = app.getProfileImageFile();

				if(file.exists()){ //기존에 있다면 지움
					file.delete();
					UpdateAction.throwEvent(context, Types.FlavaEvent.PROFILE_PHOTO_UPDATED);
				}

			}else{
				FileIO.writeFile(user.profile, app.getProfileImageFile());
				UpdateAction.throwEvent(context, Types.FlavaEvent.PROFILE_PHOTO_UPDATED);
			}

		}//end if user != null

	}

}
