/*
 * Handles the negative and positive buttons of the birthday date dialog by hiding the keyboard,
 * clearing dateDialogShown and setting isExistingContact on the shared activity: false for
 * negative, true for positive. Any other button index leaves the state unchanged.
 */
package com.weldabex.module.myinfoedit;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class BirthdayDialogListener implements OnClickListener {
	final TLSetBirthdayActivity activity;

	BirthdayDialogListener(TLSetBirthdayActivity that) {
		activity = that;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			activity.hideKeyboard();
			activity.dateDialogShown = false;
			activity.isExistingContact = false;
		} else if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.hideKeyboard();
			activity.dateDialogShown = false;
			activity.isExistingContact = true;
		}
	}
}
