/*
 * Shows the shared ProgressDialogHelper dialog again whenever it is canceled, so canceling does
 * not leave it hidden.
 */
package com.weldabex.widget;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {
	@Override
	public void onCancel(DialogInterface dialog) {
		
		ProgressDialogHelper.progressDialog.show();
		
	}
}
