/*
 * Builds the Device record for this installation and registers or unregisters it with the
 * notification service, tying the outcome to GCMRegistrar's state. getDevice gathers token,
 * account, profile, locale, build and time zone data; register sends it and, on failure, drops the
 * local GCM registration, while unregister clears the registered-on-server mark after success. Two
 * static flags allow only one register and one unregister request in flight at a time.
 */
package net.braremex.flava.connection.tasks;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.gm.notification.model.Device;
import com.gm.notification.model.NotificationGender;
import com.google.android.gcm.GCMRegistrar;

import java.util.Locale;
import java.util.TimeZone;

import net.braremex.flava.AppEnv;
import net.braremex.flava.FlavaCacheManager;
import net.braremex.flava.app.account.FlavaAccountManager;
import net.braremex.flava.types.FlavaUserProfile;
import net.braremex.flava.util.Logger;

public final class NotificationServiceUtil {

	/**
	 * Set before each request and cleared in both callbacks; a call made while its flag is set
	 * returns without sending anything.
	 */
	private static boolean isRegisterTasking = false;
	private static boolean isUnregisterTasking = false;

    @SuppressLint("NewApi")
	public static Device getDevice(Context context, String regId) {
    	FlavaAccountManager manager = FlavaAccountManager.getInstance(context);
    	FlavaUserProfile profile = FlavaCacheManager.getInstance(context).getProfile();
    	
        Device device = new Device();

        // the token is the registration id, suffixed with a device identifier when one is available
        if (Build.VERSION.SDK_INT > 8) {
            // Build.SERIAL exists from API 9, hence the check against 8; older devices fall back
            // to ANDROID_ID below.
            String serial = Build.SERIAL;

            if ("".equals(serial)) {
                device.setToken(regId);
            } else {
                // For example, regId "abc" with serial "XYZ" gives the token "abc#XYZ".
                device.setToken(regId + "#" + serial);
            }
        } else {
            ContentResolver cr = context.getContentResolver();

            String uuid = null;
            String myandroidid = Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

            if (myandroidid != null && !"".equals(myandroidid)) {
                uuid = myandroidid;
            }

            if (uuid != null)
                device.setToken(regId + "#" + myandroidid);
            else
                device.setToken(regId);
        }

        // The account name is sent as the user ID only while online.
        if (manager.isOnline()) {
        	device.setUserID(manager.getAccount().name);
        }
        
        if (profile != null) {
        	NotificationGender gender = NotificationGender.UNKOWN;
        	// Profile gender 1 maps to MALE and 2 to FEMALE; any other value stays UNKOWN.
        	switch(profile.gender) {
        	case 1:
        		gender = NotificationGender.MALE; break;
        		
        	case 2:
        		gender = NotificationGender.FEMALE; break;

            default:
                break;
        	}
        	
        	device.setGender(gender);
        	if (profile.strBirthDay != null && profile.strBirthDay.length() == 8) {
        		device.setBirthday(profile.strBirthDay);
        	}
        }

        device.setCountry(Locale.getDefault().getCountry());
        device.setLanguage(Locale.getDefault().getLanguage());

        device.setDevice(Build.MODEL);
        device.setDeviceOS("Android");
        device.setDeviceOSVer(Build.VERSION.RELEASE);

        device.setAppName("net.braremex.flava.m120907");
        device.setAppVer(AppEnv.APP_VERSION);
        device.setApiVer("1.9");

        device.setTimezone(TimeZone.getDefault().getID());
        // The second argument 0 is TimeZone.SHORT, so this sends the zone's short standard-time
        // name rather than a numeric offset.
        device.setTimezone_offset(TimeZone.getDefault().getDisplayName(false, 0));

        return device;
    }

	public static void register(final Context context, String regId,
			Device device, boolean isTest) {
		
		Logger.p("NotificationServiceUtil - register: isRegisterTasking=" + isRegisterTasking);
		
		if (isRegisterTasking) return;
		isRegisterTasking = true;
		
		new NotiSvcManager().saveDevice(device, false, new OnClientCallback<Boolean>() {

			// Drops the local GCM registration, but only if one exists, after the server did not
			// confirm saving the device.
			private void rollbackRegistration() {
				if (!GCMRegistrar.getRegistrationId(context).equals("")) {
					Logger.p("NotificationServiceUtil - register failed: GCMRegistrar.unregister()");
					GCMRegistrar.unregister(context);
				}
			}

			@Override
			public void onSuccess(Boolean isSuccess) {
				Logger.p("NotificationServiceUtil - register onSuccess: isSuccess=" + isSuccess);

				if (isSuccess != null && isSuccess) {
					// A true result marks the registration as known to the server; false or null
					// is handled like a failure.
					if (!GCMRegistrar.isRegisteredOnServer(context)) {
						GCMRegistrar.setRegisteredOnServer(context, true);
					}
				} else {
					rollbackRegistration();
				}

				isRegisterTasking = false;
			}

			@Override
			public void onException(Exception exception) {
				exception.printStackTrace();
				Logger.p("NotificationServiceUtil - register onException");

				rollbackRegistration();

				isRegisterTasking = false;
			}
		});
	}
	
	public static void unregister(final Context context, String deviceToken, boolean isTest) {
		
		Logger.p("NotificationServiceUtil - unregister: isUnregisterTasking=" + isUnregisterTasking);
		
		if (isUnregisterTasking) return;
		isUnregisterTasking = true;
		
		new NotiSvcManager().unregisterDevice(deviceToken, false, 
														new OnClientCallback<Boolean>() {
			
			@Override
			public void onSuccess(Boolean isSuccess) {
				Logger.p("NotificationServiceUtil - unregister onSuccess: isSuccess=" + isSuccess);
				
				// Only a true result clears the registered-on-server mark; false, null or an
				// exception leave it as it was.
				if (isSuccess != null && isSuccess) {
					GCMRegistrar.setRegisteredOnServer(context, false);
				}
				isUnregisterTasking = false;
			}

			@Override
			public void onException(Exception exception) {
				exception.printStackTrace();
				Logger.p("NotificationServiceUtil - unregister onException");
				
				isUnregisterTasking = false;
			}
		});
	}
}
