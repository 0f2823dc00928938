/*
 * Dialog button handler that closes the dialog and sets the activity's unbinding flag. It then
 * calls modifyBind with operation 2 for the public account's site key and the user's uin, with the
 * activity as callback.
 */
package com.weldabex.module.activities;

import android.content.DialogInterface;

import com.weldabex.utils.http.GHttpRequestHelper;

class UserInfoSyncClickListener implements DialogInterface.OnClickListener {

	final TLPublicUserInfoActivity activity;

	UserInfoSyncClickListener(TLPublicUserInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.unbinding = true;
		GHttpRequestHelper.modifyBind(activity.context, 2, activity.pubContact.getSiteKey(),
				activity.myContact.getUin(), null, 0, "", activity);
	}
}
