/*
 * Callbacks for a note composed, edited or deleted, with its index.
 */
package net.braremex.flava.interfaces;

public interface OnUpdatedNote {
	public void onComposedNewNote(int firstIndex);

	public void onEditedNote(int index);

	public void onDeletedNote(int index);
}
