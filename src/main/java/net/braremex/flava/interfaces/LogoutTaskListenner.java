/*
 * Reports whether a logout task succeeded or failed to its caller.
 */
package net.braremex.flava.interfaces;

public interface LogoutTaskListenner {
	public void onSuccessLogoutTask(); 
	public void onFailLogoutTask();
}
