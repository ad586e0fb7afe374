// Stand-in for the Google Maps v1 add-on (not served by any registry): an empty layout with no tiles that keeps the centre, zoom and display flags.
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final MapController controller = new MapController();
	private boolean satellite;
	private boolean streetView;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapController getController() {
		return controller;
	}

	public GeoPoint getMapCenter() {
		return controller.getCenter();
	}

	public void setSatellite(boolean on) {
		satellite = on;
	}

	public void setStreetView(boolean on) {
		streetView = on;
	}
}
