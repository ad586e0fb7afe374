// Stand-in for the Twitter Kit SDK (not served by any registry): only the calls this project makes.
// authorize always succeeds, on the main looper, with a local user id and token fixed for this device. No network.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.UUID;

public class TwitterAuthClient {
	public void authorize(Activity activity, final Callback<TwitterSession> callback) {
		final long userId = localUserId(activity);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.success(new Result<>(new TwitterSession(new TwitterAuthToken("twitter-token-" + userId), userId)));
			}
		});
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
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
		return UUID.nameUUIDFromBytes(("twitter:" + seed).getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
	}
}
