/*
 * On each upward scroll of the chat view, shows the fragment's panel with a history hint, chosen
 * by whether the private chat view is visible, and schedules hideTask for 2000 ms later.
 */
package com.weldabex.module.room;

import android.annotation.SuppressLint;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.widget.ChatWebView;

class HisInfoToggleListener implements ChatWebView.ScrollListener {
    final WebViewFragment fragment;
    
    HisInfoToggleListener(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    @SuppressLint("NewApi")
    public void onScrolledUp() {
        // Removing the pending hideTask first restarts the countdown, so repeated scrolls keep the
        // panel up until 2 s after the last one.
        fragment.handler.removeCallbacks(fragment.hideTask);
        fragment.handler.postDelayed(fragment.hideTask, 2000);
        fragment.panel.setVisibility(View.VISIBLE);
        if (fragment.priChatView.getVisibility() == View.GONE) {
            fragment.hintText.setText(R.string.check_pub_his_info);
        } else {
            fragment.hintText.setText(R.string.check_pri_his_info);
        }
    }
}
