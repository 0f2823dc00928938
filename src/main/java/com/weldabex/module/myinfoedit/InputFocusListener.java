/*
 * Shows the soft keyboard for a view of TLSetMyInfoActivity when the view gains focus. When it
 * loses focus, the keyboard is hidden from that view's window, using the activity's shared
 * InputMethodManager.
 */
package com.weldabex.module.myinfoedit;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;

/**
 * 聚焦时的软键盘切换
 */
class InputFocusListener implements OnFocusChangeListener {
	final TLSetMyInfoActivity activity;

	InputFocusListener(TLSetMyInfoActivity that) {
		activity = that;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		} else {
			// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
			activity.inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
