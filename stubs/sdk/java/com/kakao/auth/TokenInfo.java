// Stand-in for the Kakao login SDK (not served by any registry): only the calls this project makes.
// Type returned by Session.getTokenInfo(); the project only reads the access token.
package com.kakao.auth;

public final class TokenInfo {
	private final String accessToken;

	TokenInfo(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getAccessToken() {
		return accessToken;
	}
}
