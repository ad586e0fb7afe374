// Stand-in for Play services App Invites (play-services-appinvite is not taken here): only the calls this project makes.
// getInvitation answers on the main looper: an invitation only if the activity was started with a data Uri
// (taken as the deep link), otherwise a cancelled status and a null intent.
package com.google.android.gms.appinvite;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class AppInvite {
	public static final Api<Void> API = new Api<>("AppInvite.API");

	public static final AppInviteApi AppInviteApi = new AppInviteApi() {
		@Override
		public PendingResult<AppInviteInvitationResult> getInvitation(GoogleApiClient client, Activity activity, boolean launchDeepLink) {
			Intent intent = activity.getIntent();
			if (intent != null && intent.getData() != null) {
				return new PendingResult<>(new AppInviteInvitationResult(Status.RESULT_SUCCESS, intent));
			}
			return new PendingResult<>(new AppInviteInvitationResult(Status.RESULT_CANCELED, null));
		}
	};
}
