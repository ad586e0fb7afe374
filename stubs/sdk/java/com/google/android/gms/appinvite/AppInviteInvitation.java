// Stand-in for Play services App Invites (play-services-appinvite is not taken here): only the calls this project makes.
// The invitation is a plain share (ACTION_SEND) of the message and deep link; a result Intent may list sent
// invitation ids in the string-array extra EXTRA_INVITATION_IDS.
package com.google.android.gms.appinvite;

import android.content.Intent;
import android.net.Uri;

public final class AppInviteInvitation {
	public static final String EXTRA_INVITATION_IDS = "com.google.android.gms.appinvite.INVITATION_IDS";

	public static String[] getInvitationIds(int resultCode, Intent data) {
		String[] ids = data == null ? null : data.getStringArrayExtra(EXTRA_INVITATION_IDS);
		return ids == null ? new String[0] : ids;
	}

	public static final class IntentBuilder {
		private final CharSequence title;
		private CharSequence message;
		private Uri deepLink;
		private String emailHtmlContent;
		private String emailSubject;

		public IntentBuilder(CharSequence title) {
			this.title = title;
		}

		public IntentBuilder setMessage(CharSequence message) {
			this.message = message;
			return this;
		}

		public IntentBuilder setDeepLink(Uri deepLink) {
			this.deepLink = deepLink;
			return this;
		}

		public IntentBuilder setEmailHtmlContent(String emailHtmlContent) {
			this.emailHtmlContent = emailHtmlContent;
			return this;
		}

		public IntentBuilder setEmailSubject(String emailSubject) {
			this.emailSubject = emailSubject;
			return this;
		}

		public Intent build() {
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TITLE, title);
			intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
			intent.putExtra(Intent.EXTRA_TEXT, message + (deepLink == null ? "" : " " + deepLink));
			intent.putExtra(Intent.EXTRA_HTML_TEXT, emailHtmlContent);
			return intent;
		}
	}
}
