/*
 * Moves the user from the forget-password code screen to registration. It closes the dialog and
 * opens RegistActivity with the current mobile as the "mobile" extra. Then it has ViewManager
 * finish the activities above its first activity.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

class RegistRedirectListener implements DialogInterface.OnClickListener {
	
	final ForgetPasswordCodeActivity activity;
	
	RegistRedirectListener(ForgetPasswordCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        Intent intent = new Intent(activity.context, RegistActivity.class);
        intent.putExtra("mobile", activity.mobile);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        ViewManager.getInstance().finishAllAbove(ViewManager.getInstance().getFirstActivity());
	}

}
