/*
 * Dialog button handler that only dismisses the clicked dialog; the stored activity is never read.
 */
package com.weldabex.module.tuibo;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
	final TuiboFragmentActivity activity;
	
	DismissDialogListener(TuiboFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
