// Stand-in for the Google Maps v1 add-on (not served by any registry): the activity base the project's map screens extend.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
