/*
 * Receives the date chosen in the picker and writes it into the activity's shared calendar. It
 * then stores the date as a yyyy-MM-dd string in birthdayText and refreshes age and constellation
 * from the same calendar.
 */
package com.weldabex.module.myinfoedit;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.weldabex.utils.DateUtil;

/** This listener is called by the system UI when user selects a date. */
class BirthdaySetListener implements DatePickerDialog.OnDateSetListener {
	final TLSetBirthdayActivity activity;

	BirthdaySetListener(TLSetBirthdayActivity that) {
		activity = that;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		activity.dateDialogShown = false;
		// DatePicker months are zero-based, like Calendar's, so year 2000, month 0, day 15 formats
		// as 2000-01-15 on the next line.
		activity.calendar.set(year, monthOfYear, dayOfMonth);
		activity.birthdayText = DateUtil.formatDate(activity.calendar.getTime(), "yyyy-MM-dd");
		activity.updateAgeAndConstellation(activity.calendar.getTime());
	}
}
