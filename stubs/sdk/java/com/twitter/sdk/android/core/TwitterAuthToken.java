// Stand-in for the Twitter Kit SDK (not served by any registry): only the calls this project makes.
// Type returned by TwitterSession.getAuthToken(); the project only calls toString().
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
	private final String token;

	public TwitterAuthToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		return token;
	}
}
