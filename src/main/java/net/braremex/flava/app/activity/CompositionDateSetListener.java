/*
 * Turns the date picker's choice into a Date and hands it to Composition_spen.setDate.
 */
package net.braremex.flava.app.activity;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.GregorianCalendar;

/**
 * The picked day becomes the note's day; its time stays.
 */
class CompositionDateSetListener implements DatePickerDialog.OnDateSetListener {
	private final Composition_spen activity;

	CompositionDateSetListener(Composition_spen activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		// DatePicker months are zero-based like GregorianCalendar's, so monthOfYear passes through
		// unchanged; the built Date's time part is local midnight.
		activity.setDate(new GregorianCalendar(year, monthOfYear, dayOfMonth).getTime());
	}
}
