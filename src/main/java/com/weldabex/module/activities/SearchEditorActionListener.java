/*
 * Handles the keyboard's search action on the public search screen. It checks the keyword kept by
 * SearchTextWatcher, then network availability. Only when both pass does it show the progress bar
 * and call the activity's reportLaunchTime.
 */
package com.weldabex.module.activities;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.R;
import com.weldabex.utils.ToastUtils;

class SearchEditorActionListener implements TextView.OnEditorActionListener {

	final TLPublicSearchActivity activity;

	SearchEditorActionListener(TLPublicSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			// keyword is set by SearchTextWatcher from trimmed text, so input of only spaces
			// counts as empty here.
			if (TextUtils.isEmpty(activity.keyword)) {
				ToastUtils.showToast(activity.context, activity.getResources()
						.getString(R.string.ur_input_is_empty));
			} else if (!NetworkHelper.getInstance().isNetworkAvailable()) {
				// Stops any pull-to-refresh spinner so it is not left running after the network
				// check fails.
				activity.refreshLayout.setRefreshing(false);
				ToastUtils.showToast(activity.context, activity.getResources()
						.getString(R.string.error_network_connect_failed));
			} else {
				// While a pull-to-refresh is in progress the search action neither shows the
				// progress bar nor calls reportLaunchTime.
				if (!activity.refreshLayout.isRefreshing()) {
					activity.progressBar.setVisibility(View.VISIBLE);
					activity.reportLaunchTime();
				}
			}
		}

		// Returning false leaves the action to the editor's default handling as well.
		return false;
	}

}
