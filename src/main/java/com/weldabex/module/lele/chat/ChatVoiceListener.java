/*
 * When a recording finishes, logs its file path, sends it with its duration through
 * sendSnapMessage and the fragment's pendingMessage, then clears isFirstSend.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.utils.AppLog;
import com.weldabex.widget.AudioRecordButton;

class ChatVoiceListener implements AudioRecordButton.RecordListener {
    final ChatRecycleViewFragment fragment;

    ChatVoiceListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onRecordFinished(String filePath, int duration) {
        AppLog.log("TLChatRecycleViewFragment", filePath);
        this.fragment.chatManager.sendSnapMessage(filePath, duration, this.fragment.pendingMessage);
        this.fragment.chatManager.isFirstSend = false;
    }
}
