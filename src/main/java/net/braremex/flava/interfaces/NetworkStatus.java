/*
 * Callbacks for the network going off or coming back on.
 */
package net.braremex.flava.interfaces;

public interface NetworkStatus {
	public void onNetworkOFF();
	public void onNetworkON();
}
