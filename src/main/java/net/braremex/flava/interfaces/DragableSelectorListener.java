/*
 * Callbacks a draggable selector sends for cancel, external add, item change, drag end and click.
 */
package net.braremex.flava.interfaces;

public interface DragableSelectorListener {
    public void onCancel();

    public void onClickByExtAdd();

    public void onItemChanged(int index);

    public void onFinishedDrag(int currentPosition);

    public void onClick();
}
