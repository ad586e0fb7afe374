/*
 * Callback with updated share content, URL and a public flag as int.
 */
package net.braremex.flava.interfaces;

public interface OnUpdatedShareInfo {
	public void onUpdated(String content, String url, int isPublic);
}
