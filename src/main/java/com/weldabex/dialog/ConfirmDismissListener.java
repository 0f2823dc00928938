/*
 * A dialog button handler that dismisses the dialog first and then, if a callback was given, calls
 * its onConfirm.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.widget.EmoticonItemView;

final class ConfirmDismissListener implements
		DialogInterface.OnClickListener {

	final EmoticonItemView.ConfirmCallback callback;
	
	ConfirmDismissListener(EmoticonItemView.ConfirmCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(callback != null)
			callback.onConfirm();
	}
}
