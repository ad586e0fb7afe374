/*
 * Callback for a list dialog click, giving the source object and position.
 */
package net.braremex.flava.interfaces;

public interface OnListDialogItemClick {
	public void onListDialogItemClick(Object parent, int position);
}
