// Stand-in for the Facebook SDK (its artifacts cannot be resolved here): only the calls this project makes.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
	public static void sdkInitialize(Context context) {
	}
}
