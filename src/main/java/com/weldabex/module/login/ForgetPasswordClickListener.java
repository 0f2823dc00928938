/*
 * View binder on the login-error screen. Each bind call builds an intent for
 * ForgetPasswordActivity and starts it through ViewManager from the login-error activity.
 */
package com.weldabex.module.login;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.ViewManager;
import com.weldabex.utils.callback.ViewBinder;

class ForgetPasswordClickListener implements ViewBinder {
	
	final TLLoginErrActivity activity;
	
	ForgetPasswordClickListener(TLLoginErrActivity activity) {
		this.activity = activity;
	}

	@Override
	public void bind(Object source, View view) {
		Intent intent = new Intent(activity.context, ForgetPasswordActivity.class);
		ViewManager.getInstance().startActivity(activity, intent, false);
	}

}
