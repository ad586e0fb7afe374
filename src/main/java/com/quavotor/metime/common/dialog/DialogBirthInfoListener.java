/*
 * Receives the date picked in DialogBirthInfo: year, 0-based month index and 1-based day.
 */
package com.quavotor.metime.common.dialog;

public interface DialogBirthInfoListener {
    void onSelected(DialogBirthInfo dialog, int year, int month, int day);
}
