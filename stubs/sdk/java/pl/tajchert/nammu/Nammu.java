// Stand-in for the Nammu permission helper (not served by any registry): only the call this project makes.
package pl.tajchert.nammu;

import android.content.Context;

public final class Nammu {
	public static void init(Context context) {
	}
}
