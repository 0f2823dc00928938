/*
 * Runnable that sets up the chat screen in a fixed order. It stores the forward action sheet in
 * popup, loads any shared content for openType using callbackHandler, then initialises the tool
 * layout and the input panel.
 */
package com.weldabex.module.lele.chat;

class ChatInitTask implements Runnable {
    final ChatRecycleViewFragment fragment;

    ChatInitTask(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }


    @Override
    public void run() {
        this.fragment.popup = this.fragment.chatSession.buildForwardDialog(this.fragment.chatPopupListener, this.fragment.openType, this.fragment.selectedMessage);
        this.fragment.chatSession.loadSharedModel(this.fragment.openType, this.fragment.callbackHandler);
        this.fragment.initToolLayout();
        this.fragment.initInputPanel();
    }
}
