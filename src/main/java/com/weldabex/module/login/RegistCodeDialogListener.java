/*
 * Dialog button on the registration code screen. It closes the dialog, then empties and focuses
 * the code field for a fresh entry.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;

class RegistCodeDialogListener implements DialogInterface.OnClickListener {

	final RegistCodeActivity activity;
	
	RegistCodeDialogListener(RegistCodeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginLogic.getInstance().focusInput(activity.codeEditText, true);
	}

}
