/*
 * Positive-button handler for the unfollow confirmation that UserProfileHelper.showUnfollowConfirm
 * builds. It keeps the context, user id and callback it is given. On click it logs an analytics
 * event, sends the request for that user and then closes the dialog.
 */
package com.weldabex.module.mysetting;

import android.content.Context;
import android.content.DialogInterface;

import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;

class UnfollowClickListener implements DialogInterface.OnClickListener {
	
	final UserProfileHelper owner;
	final Context context;
	final String userId;
	final LoginCallback callback;
	
	UnfollowClickListener(UserProfileHelper owner, Context context, String userId, LoginCallback callback) {
		this.owner = owner;
		this.context = context;
		this.userId = userId;
		this.callback = callback;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EventReporter.getInstance().reportUnconcernUser(context,"个人资料取消关注" );
		// The request is sent before the dialog is dismissed, so closing the dialog does not stop
		// it; any result reaches the caller only through the stored callback.
		ApiRequests.requestByIdIndex(context, userId, 0, callback);
		dialog.dismiss();
	}
	
}
