/*
 * Callback that signals that location data was updated.
 */
package net.braremex.flava.interfaces;

public interface OnLocationUpdatedListener {
	public void onLocationUpdated();
}
