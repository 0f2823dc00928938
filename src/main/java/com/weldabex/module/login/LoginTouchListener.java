/*
 * Hides the soft keyboard on any touch of the login screen, and returns false so the touch still
 * reaches the view's other handlers.
 */
package com.weldabex.module.login;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class LoginTouchListener implements View.OnTouchListener{
	
	final LoginActivity activity;
	
	LoginTouchListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.inputMethodManager.hideSoftInputFromWindow(activity.loginLayout.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        return false;
	}

}
