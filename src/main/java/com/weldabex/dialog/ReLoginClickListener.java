/*
 * Dismisses the dialog, then asks ViewManager to finish the top activity; showTipsDialog uses it
 * as its only button.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.module.ViewManager;

final class ReLoginClickListener implements DialogInterface.OnClickListener {
	
	ReLoginClickListener() {

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ViewManager.getInstance().finishTopActivity();
	}
}
