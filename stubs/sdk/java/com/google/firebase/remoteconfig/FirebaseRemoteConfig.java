// Stand-in for Firebase Remote Config (only a version without these calls is served): only the calls this project makes.
// The project only sets settings and a defaults resource and never reads a value, so nothing is parsed or fetched.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfig {
	private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();

	public static FirebaseRemoteConfig getInstance() {
		return instance;
	}

	public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
	}

	public void setDefaults(int resourceId) {
	}
}
