// Stand-in for Firebase Analytics (not taken from the registry here): only the calls this project makes.
// Analytics: a no-op.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

public final class FirebaseAnalytics {
	private static final FirebaseAnalytics instance = new FirebaseAnalytics();

	public static FirebaseAnalytics getInstance(Context context) {
		return instance;
	}

	public void logEvent(String name, Bundle params) {
	}

	public void setUserProperty(String name, String value) {
	}

	public void setUserId(String id) {
	}
}
