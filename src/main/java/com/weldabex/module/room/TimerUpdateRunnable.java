/*
 * When the network is available, runs the stored JavaScript in one chat web view and then scrolls
 * its chatArea. Before that it calls setTimer() in the page if the minute-level time text for that
 * view changed. The private chat and the public chat each keep their last time text in the
 * fragment (priTimeText and pubTimeText), chosen by whether chatView is the fragment's
 * priChatView.
 */
package com.weldabex.module.room;

import com.weldabex.dialog.NetworkHelper;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.widget.ChatWebView;

class TimerUpdateRunnable implements Runnable {
    final WebViewFragment fragment;
    final ChatWebView chatView;
    final long timeMillis;
    final String script;
    
    TimerUpdateRunnable(WebViewFragment fragment, ChatWebView chatView,
            long timeMillis, String script) {
        this.fragment = fragment;
        this.chatView = chatView;
        this.timeMillis = timeMillis;
        this.script = script;
    }
    
    @Override
    public void run() {
        if (NetworkHelper.getInstance().isNetworkAvailable()) {
            if (chatView == fragment.priChatView) {// 私聊
                String temp = TimeUtils.formatTime("yyyy-MM-dd hh:mm:ss", timeMillis);
                if (StringUtils.isNotEmpty(timeMillis) && temp.length() > 3) {
                    // Drops the trailing ":ss" of the "hh:mm:ss" pattern, so two runs in the same
                    // minute give equal text and do not call setTimer() again.
                    temp = temp.substring(0, temp.length()-3);
                    // An empty stored text means this chat has no time yet, so its first run
                    // always stores the text and calls setTimer().
                    if (StringUtils.isNullOrEmpty(fragment.priTimeText)) {
                        fragment.priTimeText = temp;
                        chatView.loadUrl("javascript:setTimer()");
                    } else if (!fragment.priTimeText.equals(temp)) {
                        fragment.priTimeText = temp;
                        chatView.loadUrl("javascript:setTimer()");
                    }    
                }
            } else {// 本群聊
                String temp = TimeUtils.formatTime("yyyy-MM-dd hh:mm:ss", timeMillis);
                if (StringUtils.isNotEmpty(timeMillis) && temp.length() > 3) {
                    temp = temp.substring(0, temp.length()-3);
                    if (StringUtils.isNullOrEmpty(fragment.pubTimeText)) {
                        fragment.pubTimeText = temp;
                        chatView.loadUrl("javascript:setTimer()");
                    } else if (!fragment.pubTimeText.equals(temp)) {
                        fragment.pubTimeText = temp;
                        chatView.loadUrl("javascript:setTimer()");
                    }
                }
            }
            chatView.loadUrl(this.script);
            chatView.loadUrl("javascript:setBodyScorll(" + "'" + "chatArea" + "'" + ")");
        }
    }
}
