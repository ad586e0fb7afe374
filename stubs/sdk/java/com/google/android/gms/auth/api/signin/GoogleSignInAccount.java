// Stand-in for Google sign-in (play-services-auth is not taken here): only the calls this project makes.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id;
	private final String idToken;
	private final String email;

	public GoogleSignInAccount(String id, String idToken, String email) {
		this.id = id;
		this.idToken = idToken;
		this.email = email;
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getEmail() {
		return email;
	}
}
