/*
 * Clears the fragment's inputLocked flag, ending the 10-second cooldown that ChatInputWatcher
 * starts after calling updateMobileInfo.
 */
package com.weldabex.module.lele.chat;

class ChatInputCooldownReset implements Runnable {
    final ChatInputWatcher watcher;

    ChatInputCooldownReset(ChatInputWatcher chatInputWatcher) {
        this.watcher = chatInputWatcher;
    }


    @Override
    public void run() {
        this.watcher.fragment.inputLocked = false;
    }
}
