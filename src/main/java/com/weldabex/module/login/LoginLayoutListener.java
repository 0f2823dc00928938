/*
 * One-shot layout listener that decides whether the scroll view stretches its content to fill the
 * viewport. After layout it adds the on-screen heights of the login section and the other-login
 * section and compares the sum with the screen height.
 */
package com.weldabex.module.login;

import android.view.ViewTreeObserver;

import com.weldabex.utils.DeviceInfo;

class LoginLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final LoginActivity activity;
	
	LoginLayoutListener(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		// For example, 900 + 300 = 1200 on a 1920-pixel-high screen turns fill on, while 1200
		// against a 1000-pixel screen turns it off.
		int loginLayoutHeight = (activity.loginLayout.getBottom() - activity.loginLayout.getTop())
                + (activity.otherLoginLayout.getBottom() - activity.otherLoginLayout.getTop());
        int screenHeight = DeviceInfo.getScreenSize(activity.context)[1];
        // 内容未超出时填满视口，只需计算一次
        activity.scrollView.setFillViewport(loginLayoutHeight > screenHeight ? false : true);
        activity.scrollView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

}
