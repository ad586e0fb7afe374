/*
 * Callback for when attaching content is cancelled.
 */
package net.braremex.flava.interfaces;

public interface OnCancelAttachment {
    public void onCancelAttachment();
}
