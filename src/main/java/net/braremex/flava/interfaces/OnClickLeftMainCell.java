/*
 * Callback receiving the index of the clicked left main cell.
 */
package net.braremex.flava.interfaces;

public interface OnClickLeftMainCell {
    public void onClickCell(int index);
}
