/*
 * Callbacks for storage being mounted or unmounted.
 */
package net.braremex.flava.interfaces;

public interface OnStorageStatusChanged {
	public void onMounted();

	public void onUnMounted();
}
