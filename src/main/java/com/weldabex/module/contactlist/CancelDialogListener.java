/*
 * Dialog button handler that dismisses the dialog and closes the activity hosting the contact
 * fragment. It casts the fragment's context to Activity.
 */
package com.weldabex.module.contactlist;

import android.app.Activity;
import android.content.DialogInterface;

import com.weldabex.module.ViewManager;

class CancelDialogListener implements DialogInterface.OnClickListener {
	final ContactFragment fragment;
	
	CancelDialogListener(ContactFragment cf) {
		fragment = cf;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();			
		ViewManager.getInstance().finishActivity((Activity)fragment.context);
	}
}
