/*
 * Callback fired when a search key action occurs.
 */
package net.braremex.flava.interfaces;

public interface OnKeySearch {
	public void onKeySearch();
}
