/*
 * Confirm button of the invalid-code dialog on the forget-password code screen. It closes the
 * dialog and puts focus back on the code field, keeping the typed text so it can be corrected.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class CodeErrorDialogListener implements DialogInterface.OnClickListener {

	
	final ForgetPasswordCodeClickListener parent;
	
	CodeErrorDialogListener(ForgetPasswordCodeClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        LoginLogic.getInstance().focusInput(parent.activity.codeEditText, false);
	}

}
