/*
 * A click handler that dismisses the dialog and nothing more, whichever button was pressed.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialogInterface, int id) {
		dialogInterface.dismiss();
	}
	
}
