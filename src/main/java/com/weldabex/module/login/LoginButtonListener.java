/*
 * Click handler for the login screen's right-hand button. It first hides the soft keyboard, then
 * branches on the button's current label.
 */
package com.weldabex.module.login;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.weldabex.module.R;

class LoginButtonListener implements View.OnClickListener {
	
	final LoginActivity activity;
	
	LoginButtonListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.inputMethodManager.hideSoftInputFromWindow(activity.loginLayout.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // If the label equals the register string, the register screen opens with a slide-in
        // animation. Any other label sets the login layout to mode 0, redraws it and refreshes the
        // login state with null.
        if (activity.rightTextView.getText().equals(activity.getResources().getString(R.string.regist))) {
            Intent intent = new Intent(activity.context, RegistActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);

        } else {
            activity.loginLayout.setMode(0);
            activity.loginLayout.refreshView();
            activity.updateLoginState(null);
        }
	}

}
