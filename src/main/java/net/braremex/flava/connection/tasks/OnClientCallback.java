/*
 * Receives a service call's outcome: the result in onSuccess, or the failure in onException.
 */
package net.braremex.flava.connection.tasks;

public abstract class OnClientCallback<T> {
	
	public abstract void onSuccess(T result);
	public abstract void onException(Exception e);

}
