/*
 * Dismisses the dialog on a button click; showConfirmDownMicDialog uses it for its cancel button.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	
	CancelClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
