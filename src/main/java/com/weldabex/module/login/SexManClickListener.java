/*
 * Handles the male choice in the sex picker widget by logging the click and calling selectMale on
 * the set-info activity.
 */
package com.weldabex.module.login;

import com.weldabex.utils.AppLog;
import com.weldabex.widget.RegistSexLinearLayoutView;

class SexManClickListener implements RegistSexLinearLayoutView.SexClickListener {

    final RegistSetInfoActivity activity;

    SexManClickListener(RegistSetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSexClick() {
        AppLog.log("RegistSetInfoActivity", "onSexClick man");
        activity.selectMale();
    }
}
