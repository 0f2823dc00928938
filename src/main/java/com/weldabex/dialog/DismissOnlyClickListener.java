/*
 * Click handler that just dismisses the dialog, used as the only button of showMessageDialog.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

final class DismissOnlyClickListener implements DialogInterface.OnClickListener {
	
	DismissOnlyClickListener() {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
