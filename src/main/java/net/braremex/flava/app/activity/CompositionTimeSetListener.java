/*
 * Builds a Date from the time picker's hour and minute and hands it to Composition_spen.setTime.
 */
package net.braremex.flava.app.activity;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The picked time (seconds 0) becomes the note's time; its day stays.
 */
class CompositionTimeSetListener implements TimePickerDialog.OnTimeSetListener {
	private final Composition_spen activity;

	CompositionTimeSetListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// The calendar starts at the current moment, so its day is today; only hour, minute and
		// second are overwritten, and milliseconds keep the clock's value.
		Calendar cal = new GregorianCalendar();
		// HOUR_OF_DAY takes the picker's 0 to 23 value, so 13 means 1 pm.
		cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		activity.setTime(cal.getTime());
	}
}
