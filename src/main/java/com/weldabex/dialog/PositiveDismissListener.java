/*
 * A dialog button handler whose only action is to dismiss the dialog it belongs to.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

final class PositiveDismissListener implements
		DialogInterface.OnClickListener {

	PositiveDismissListener() {}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
