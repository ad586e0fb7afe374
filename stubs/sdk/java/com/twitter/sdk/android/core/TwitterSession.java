// Stand-in for the Twitter Kit SDK (not served by any registry): only the calls this project makes.
package com.twitter.sdk.android.core;

public class TwitterSession {
	private final TwitterAuthToken authToken;
	private final long userId;

	public TwitterSession(TwitterAuthToken authToken, long userId) {
		this.authToken = authToken;
		this.userId = userId;
	}

	public TwitterAuthToken getAuthToken() {
		return authToken;
	}

	public long getUserId() {
		return userId;
	}
}
