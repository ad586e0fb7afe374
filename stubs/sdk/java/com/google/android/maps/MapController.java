// Stand-in for the Google Maps v1 add-on (not served by any registry): keeps the centre and zoom of its MapView; nothing moves on screen.
package com.google.android.maps;

public class MapController {

	private GeoPoint center = new GeoPoint(0, 0);
	private int zoom = 1;

	MapController() {
	}

	public void animateTo(GeoPoint point) {
		setCenter(point);
	}

	public void setCenter(GeoPoint point) {
		if (point != null)
			center = point;
	}

	public void setZoom(int zoomLevel) {
		zoom = zoomLevel;
	}

	GeoPoint getCenter() {
		return center;
	}
}
