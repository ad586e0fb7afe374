// Stand-in for Google sign-in (play-services-auth is not taken here): only the calls this project makes.
// Sign-in always succeeds with a local account fixed for this device: getSignInResultFromIntent ignores the
// returned Intent (null is fine) and answers for the client last passed to getSignInIntent. No network.
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.UUID;

public final class Auth {
	public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

	public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
		private Context context;

		@Override
		public Intent getSignInIntent(GoogleApiClient client) {
			context = client.getContext();
			return new Intent("com.google.android.gms.auth.api.signin.STAND_IN_SIGN_IN");
		}

		@Override
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			if (context == null) {
				return new GoogleSignInResult(null);
			}
			String id = "" + localUserId(context);
			return new GoogleSignInResult(new GoogleSignInAccount(id, "google-token-" + id, "google." + id + "@example.com"));
		}
	};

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
		return UUID.nameUUIDFromBytes(("google:" + seed).getBytes()).getMostSignificantBits() & Long.MAX_VALUE;
	}
}
