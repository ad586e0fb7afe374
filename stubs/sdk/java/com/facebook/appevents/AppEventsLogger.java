// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
// Analytics: a no-op.
package com.facebook.appevents;

import android.app.Application;

public final class AppEventsLogger {
	public static void activateApp(Application application) {
	}
}
