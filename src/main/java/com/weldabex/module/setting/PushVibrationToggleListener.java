/*
 * Touch handler for the push vibration switch that, on each press, flips vibrationEnabled, saves
 * it under the host-prefixed vibrationKey preference, and shows the matching switch image.
 */
package com.weldabex.module.setting;

import android.view.MotionEvent;
import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.utils.ServerKeyUtil;

class PushVibrationToggleListener implements View.OnTouchListener {

    final TLPushSettingActivity activity;

    PushVibrationToggleListener(TLPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Move and up events are ignored, so a press toggles only once.
            case MotionEvent.ACTION_DOWN:
                activity.vibrationEnabled = !activity.vibrationEnabled;
                CommonPreferences.getInstance().putBoolean(
                                ServerKeyUtil.prependHostKey("vibrationKey"), activity.vibrationEnabled);
                if (activity.vibrationEnabled) {
                    activity.vibrationSwitch.setBackgroundResource(R.drawable.switch_on_btn);
                } else {
                    activity.vibrationSwitch.setBackgroundResource(R.drawable.switch_off_btn);
                }
                break;
            default:
                break;
        }
        // Consuming every event stops the view's click listener from firing, so a view with this
        // handler is not toggled twice per tap.
        return true;
    }
}
