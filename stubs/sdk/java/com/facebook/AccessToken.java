// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
package com.facebook;

public final class AccessToken {
	private final String token;
	private final String userId;

	public AccessToken(String token, String userId) {
		this.token = token;
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		return token;
	}
}
