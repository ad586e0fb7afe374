/*
 * Callbacks for a dialog's list choice, date choice, cancel and confirm.
 */
package net.braremex.flava.interfaces;

import java.util.Date;

public interface OnSelectedFlavaDialog {
	public void onListSelected(int position);
	public void onDateSelected(Date time);
	public void onCancel();
	public void onConfirm();
}
