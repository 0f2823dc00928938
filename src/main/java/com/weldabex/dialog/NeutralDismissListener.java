/*
 * A dialog button handler whose only action is to dismiss the dialog it belongs to.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

final class NeutralDismissListener implements
		DialogInterface.OnClickListener {

	NeutralDismissListener() {}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
