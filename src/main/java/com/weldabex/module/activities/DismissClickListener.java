/*
 * Dialog button handler for the public user info screen; any button just dismisses the dialog that
 * delivered the click.
 */
package com.weldabex.module.activities;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final TLPublicUserInfoActivity activity;

	DismissClickListener(TLPublicUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
