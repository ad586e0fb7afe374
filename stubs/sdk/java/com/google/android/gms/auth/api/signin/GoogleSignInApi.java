// Stand-in for Google sign-in (play-services-auth is not taken here): only the calls this project makes.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {
	Intent getSignInIntent(GoogleApiClient client);

	GoogleSignInResult getSignInResultFromIntent(Intent data);
}
