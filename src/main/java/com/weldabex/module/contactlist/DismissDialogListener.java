/*
 * Dialog button handler that only dismisses the dialog.
 */
package com.weldabex.module.contactlist;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final ContactFragment fragment;
	
	DismissDialogListener(ContactFragment cf) {
		fragment = cf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
