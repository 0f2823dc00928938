package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.widget.CommonDialog;

final class ConfirmDismissListener implements
		DialogInterface.OnClickListener {

	final CommonDialog.ConfirmCallback callback;
	
	/**
	 * Dismiss first, then run the callback; with a null callback the click only dismisses.
	 */
	ConfirmDismissListener(CommonDialog.ConfirmCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if(callback != null)
			callback.onConfirm();
	}
}
