// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
// open() always succeeds, on the main looper, with a local user id and token fixed for this device. No network.
package com.kakao.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class Session {
	private static final Session current = new Session();

	private final List<ISessionCallback> callbacks = new ArrayList<>();
	private long userId;
	private TokenInfo tokenInfo;

	public static Session getCurrentSession() {
		return current;
	}

	public void addCallback(ISessionCallback callback) {
		synchronized (callbacks) {
			if (!callbacks.contains(callback)) {
				callbacks.add(callback);
			}
		}
	}

	public void removeCallback(ISessionCallback callback) {
		synchronized (callbacks) {
			callbacks.remove(callback);
		}
	}

	public void open(AuthType authType, Activity activity) {
		final Context context = activity.getApplicationContext();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				userId = localUserId(context);
				tokenInfo = new TokenInfo("kakao-token-" + userId);
				List<ISessionCallback> copy;
				synchronized (callbacks) {
					copy = new ArrayList<>(callbacks);
				}
				for (ISessionCallback callback : copy) {
					callback.onSessionOpened();
				}
			}
		});
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public TokenInfo getTokenInfo() {
		return tokenInfo;
	}

	// For UserManagement.me(): 0 while no session has been opened.
	public long getUserId() {
		return userId;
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
		return UUID.nameUUIDFromBytes(("kakao:" + seed).getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
	}
}
