/*
 * When run, asks the LoginLogic singleton to show its password screen in the main activity's
 * context.
 */
package com.weldabex.module;

import com.weldabex.module.login.LoginLogic;

class LoginRunnable implements Runnable {

    final MainActivity activity;

    LoginRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginLogic.getInstance().showPasswordScreen(activity.activityContext);
    }
}
