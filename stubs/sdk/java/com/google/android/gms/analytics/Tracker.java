// Stand-in for Google Analytics v4 (play-services-analytics not usable from any registry): a tracker that sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

	Tracker() {
	}

	public void send(Map<String, String> params) {
	}
}
