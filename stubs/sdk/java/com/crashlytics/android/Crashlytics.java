// Stand-in for the Crashlytics SDK (not served by any registry): only the calls this project makes.
// Crash reporting: a no-op.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
	public static void logException(Throwable throwable) {
	}
}
