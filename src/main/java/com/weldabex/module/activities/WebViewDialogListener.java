/*
 * Share window listener for the web view fragment: starting a share shows a blank cancelable
 * progress dialog, and cancelling dismisses it.
 */
package com.weldabex.module.activities;

import com.weldabex.widget.ProgressDialogHelper;

class WebViewDialogListener implements ShareWindow.ShareListener {

	final WebViewFragment fragment;

	WebViewDialogListener(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onShareCancel() {
		ProgressDialogHelper.dismiss();
	}

	@Override
	public void onShareStart() {
		ProgressDialogHelper.show(fragment.context, "", true, true);
	}

}
