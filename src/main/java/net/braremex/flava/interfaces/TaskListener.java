/*
 * Lifecycle callbacks for a task: start, finish with result, background finish and cancel with
 * message.
 */
package net.braremex.flava.interfaces;

public interface TaskListener {
    public void onStartTasking();

    public void onFinishedTasking(Object result);

    public void onFinishedBackgroundTasking();

    public void onCancelledTasking(String errorMessage);
}
