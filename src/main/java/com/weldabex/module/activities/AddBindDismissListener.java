/*
 * Dialog button handler for the add-bind screen: whichever button is pressed, it just dismisses
 * the dialog that delivered the click.
 */
package com.weldabex.module.activities;

import android.content.DialogInterface;

class AddBindDismissListener implements DialogInterface.OnClickListener {

	final AddBindActivity activity;

	AddBindDismissListener(AddBindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
