/*
 * Handles the female choice in the sex picker widget by logging the click and calling selectFemale
 * on the set-info activity.
 */
package com.weldabex.module.login;

import com.weldabex.utils.AppLog;
import com.weldabex.widget.RegistSexLinearLayoutView;

class SexWomanClickListener implements RegistSexLinearLayoutView.SexClickListener {

    final RegistSetInfoActivity activity;

    SexWomanClickListener(RegistSetInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSexClick() {
        AppLog.log("RegistSetInfoActivity", "onSexClick woman");
        activity.selectFemale();
    }
}
