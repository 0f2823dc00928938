/*
 * Touch handler for the push sound switch: each press flips the activity's audioEnabled flag,
 * saves it under the host-prefixed voiceKey preference, and swaps the switch image to match.
 */
package com.weldabex.module.setting;

import android.view.MotionEvent;
import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.utils.ServerKeyUtil;

class PushSoundToggleListener implements View.OnTouchListener {

    final TLPushSettingActivity activity;

    PushSoundToggleListener(TLPushSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Only ACTION_DOWN toggles, so one press toggles once however many move or up events
            // follow.
            case MotionEvent.ACTION_DOWN:
                activity.audioEnabled = !activity.audioEnabled;
                CommonPreferences.getInstance().putBoolean(
                                ServerKeyUtil.prependHostKey("voiceKey"), activity.audioEnabled);
                if (activity.audioEnabled) {
                    activity.audioSwitch.setBackgroundResource(R.drawable.switch_on_btn);
                } else {
                    activity.audioSwitch.setBackgroundResource(R.drawable.switch_off_btn);
                }
                break;
            default:
                break;
        }
        // Returning true consumes every event, so the switch view's own click handling never runs.
        return true;
    }
}
