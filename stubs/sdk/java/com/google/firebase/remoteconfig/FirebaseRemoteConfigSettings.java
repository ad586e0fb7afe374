// Stand-in for Firebase Remote Config (only a version without these calls is served): only the calls this project makes.
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
	private FirebaseRemoteConfigSettings() {
	}

	public static class Builder {
		public Builder setDeveloperModeEnabled(boolean enabled) {
			return this;
		}

		public FirebaseRemoteConfigSettings build() {
			return new FirebaseRemoteConfigSettings();
		}
	}
}
