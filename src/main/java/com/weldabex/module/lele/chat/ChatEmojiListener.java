/*
 * Sends the picked emoticon through the fragment's chat manager with its pendingMessage, then
 * clears isFirstSend, as the voice and send-button paths also do.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.widget.EmoTabView;

class ChatEmojiListener implements EmoTabView.EmoSelectCallback {
    final ChatRecycleViewFragment fragment;

    ChatEmojiListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onEmoSelected(EmoFace emoFace) {
        this.fragment.chatManager.sendEmoticonMessage(emoFace, this.fragment.pendingMessage);
        this.fragment.chatManager.isFirstSend = false;
    }
}
