// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
// logInWithReadPermissions always succeeds, on the main looper, through the registered callback, with a
// local user id and token fixed for this device. No network.
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.UUID;

public class LoginManager {
	private static final LoginManager instance = new LoginManager();

	private FacebookCallback<LoginResult> callback;

	public static LoginManager getInstance() {
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		final long userId = localUserId(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess(new LoginResult(new AccessToken("facebook-token-" + userId, "" + userId)));
				}
			}
		});
	}

	public void logOut() {
	}

	private static long localUserId(Context context) {
		String seed = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (seed == null || seed.isEmpty()) {
			SharedPreferences prefs = context.getSharedPreferences("sdk_stand_in", Context.MODE_PRIVATE);
			seed = prefs.getString("device_uuid", null);
			if (seed == null) {
				seed = UUID.randomUUID().toString();
				prefs.edit().putString("device_uuid", seed).apply();
			}
		}
		return UUID.nameUUIDFromBytes(("facebook:" + seed).getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
	}
}
