/*
 * Callback with the index of the profile photo that changed.
 */
package net.braremex.flava.interfaces;

public interface OnUpdatedProfilePhoto {
	public void onUpdatedProfilePhoto(int index);
}
