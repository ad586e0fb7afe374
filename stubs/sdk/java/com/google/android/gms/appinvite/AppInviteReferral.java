// Stand-in for Play services App Invites (play-services-appinvite is not taken here): only the calls this project makes.
package com.google.android.gms.appinvite;

import android.content.Intent;

public final class AppInviteReferral {
	public static final String EXTRA_INVITATION_ID = "com.google.android.gms.appinvite.INVITATION_ID";

	public static String getDeepLink(Intent intent) {
		return intent == null ? null : intent.getDataString();
	}

	public static String getInvitationId(Intent intent) {
		return intent == null ? null : intent.getStringExtra(EXTRA_INVITATION_ID);
	}
}
