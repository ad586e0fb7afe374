/*
 * Click callbacks for a navigation bar's right, center icon, center text and sub-right controls.
 */
package net.braremex.flava.interfaces;

public interface OnClickNevigationBar {
    public void onCLickRightButton();

    public void onClickCenterIcon();

    public void onClickCenterText();

    public void onClickSubRightButton();
}
