// Stand-in for the GCM client library (not served by any registry): only the calls this project makes. The registration id is made locally and kept, with the registered-on-server flag, in the app's SharedPreferences; register/unregister deliver it to <package>.GCMIntentService.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String KEY_REGISTRATION_ID = "regId";
	private static final String KEY_ON_SERVER = "onServer";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
	}

	public static void checkManifest(Context context) {
	}

	/** The stored registration id, or "" if there is none. */
	public static String getRegistrationId(Context context) {
		return preferences(context).getString(KEY_REGISTRATION_ID, "");
	}

	public static void register(Context context, String... senderIds) {
		String registrationId = getRegistrationId(context);
		if (registrationId.length() == 0) {
			registrationId = "local-" + UUID.randomUUID();
			preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
		}
		deliver(context, GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId);
	}

	public static void unregister(Context context) {
		String registrationId = getRegistrationId(context);
		preferences(context).edit().remove(KEY_REGISTRATION_ID).commit();
		deliver(context, GCMBaseIntentService.EXTRA_UNREGISTERED, registrationId);
	}

	public static boolean isRegisteredOnServer(Context context) {
		return preferences(context).getBoolean(KEY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static void deliver(Context context, String extra, String value) {
		Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.setComponent(new ComponentName(context.getPackageName(), context.getPackageName() + ".GCMIntentService"));
		intent.putExtra(extra, value);
		try {
			context.startService(intent);
		} catch (RuntimeException e) {
			// Not allowed to start the service now (e.g. app in the background): the id stays stored.
		}
	}
}
