/*
 * Callback signalling that weather data was updated.
 */
package net.braremex.flava.interfaces;

public interface OnWeatherUpdatedListener {
	public void onWeatherUpdated();
}
