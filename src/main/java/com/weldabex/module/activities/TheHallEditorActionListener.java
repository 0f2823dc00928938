/*
 * Handles the keyboard search action in the hall. It first refocuses the search field. It then
 * shows a toast for an empty keyword and does nothing while a search refresh runs; otherwise it
 * calls reportLaunchTime.
 */
package com.weldabex.module.activities;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;

class TheHallEditorActionListener implements TextView.OnEditorActionListener {

	final TLPublicTheHallActivity activity;

	TheHallEditorActionListener(TLPublicTheHallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			activity.searchInput.setFocusable(true);
			activity.searchInput.requestFocus();
			activity.searchInput.requestFocusFromTouch();
			// searchKeyword is the trimmed text stored by TheHallSearchTextWatcher, so spaces-only
			// input is rejected here.
			if (StringUtils.isNullOrEmpty(activity.searchKeyword)) {
				ToastUtils.showToast(activity.context, "您的输入为空");
				return false;
			}
			if (activity.searchRefreshLayout.isRefreshing()) {
				return false;
			}
			activity.reportLaunchTime();
		}
		// Actions other than search, and a search that reaches reportLaunchTime, are reported as
		// handled.
		return true;
	}
}
