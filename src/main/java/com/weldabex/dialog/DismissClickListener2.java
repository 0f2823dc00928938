/*
 * Only dismisses the dialog; it is the single button of showNotEnoughMoneyDialog.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
