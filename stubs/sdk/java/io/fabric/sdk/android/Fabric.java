// Stand-in for the Fabric SDK (not served by any registry): only the calls this project makes.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {
	public static void with(Context context, Kit... kits) {
	}
}
