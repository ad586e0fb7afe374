// Stand-in for the Tapjoy SDK (not served by any registry): only the calls this project makes. There is no ad network here, so connect always fails.
package com.tapjoy;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

public final class Tapjoy {

	private Tapjoy() {
	}

	public static void connect(Context context, String sdkKey, Hashtable<String, ?> flags, TJConnectListener listener) {
		if (listener != null)
			listener.onConnectFailure();
	}

	public static void setDebugEnabled(boolean enabled) {
	}

	public static void onActivityStart(Activity activity) {
	}

	public static void onActivityStop(Activity activity) {
	}
}
