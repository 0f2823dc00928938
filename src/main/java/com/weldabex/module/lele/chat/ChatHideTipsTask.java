/*
 * Runnable that fades out the fragment's tips layout through inputHelper, the same call the tips
 * close button makes.
 */
package com.weldabex.module.lele.chat;

class ChatHideTipsTask implements Runnable {
    final ChatRecycleViewFragment fragment;

    ChatHideTipsTask(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void run() {
        this.fragment.inputHelper.fadeOutTips(this.fragment.tipsLayout);
    }
}
