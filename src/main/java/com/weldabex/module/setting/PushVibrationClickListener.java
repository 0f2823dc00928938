/*
 * Click handler for the push vibration switch: each click flips vibrationEnabled, stores it under
 * the host-prefixed vibrationKey preference, and sets the matching on or off image. It writes the
 * same field and key as the vibration touch listener.
 */
package com.weldabex.module.setting;

import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.utils.ServerKeyUtil;

class PushVibrationClickListener implements View.OnClickListener {

    final TLPushSettingActivity activity;

    PushVibrationClickListener(TLPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.vibrationEnabled = !activity.vibrationEnabled;
        CommonPreferences.getInstance().putBoolean(
                        ServerKeyUtil.prependHostKey("vibrationKey"), activity.vibrationEnabled);
        if (activity.vibrationEnabled) {
            activity.vibrationSwitch.setBackgroundResource(R.drawable.switch_on_btn);
        } else {
            activity.vibrationSwitch.setBackgroundResource(R.drawable.switch_off_btn);
        }
    }
}
