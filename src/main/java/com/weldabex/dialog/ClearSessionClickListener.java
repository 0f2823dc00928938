/*
 * Dialog button handler that dismisses the dialog and sets LoginLogic's keepPassword flag. It then
 * clears stored passwords through LoginPasswordStore and closes the top activity through
 * ViewManager.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;

final class ClearSessionClickListener implements DialogInterface.OnClickListener {

    ClearSessionClickListener() {
	}

    @Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		LoginLogic.getInstance().keepPassword = true;
		LoginPasswordStore.clearPasswords();
		ViewManager.getInstance().finishTopActivity();
	}

}
