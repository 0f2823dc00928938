/*
 * Dialog button handler that closes the dialog it belongs to; the stored owner is never read here.
 */
package com.weldabex.module.mysetting;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
	
	final UserProfileHelper owner;
	
	DismissClickListener(UserProfileHelper owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
