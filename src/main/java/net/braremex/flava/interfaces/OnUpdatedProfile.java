/*
 * Callback signalling that profile data was updated.
 */
package net.braremex.flava.interfaces;

public interface OnUpdatedProfile {
	public void onUpdatedProfile();
}
