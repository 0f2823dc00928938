/*
 * Dialog button handler that dismisses the dialog, whichever button was pressed.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();		
	}
}
