/*
 * Job for the chat thread pool that passes its text to RequestApiManager.fetchFriendList and hands
 * that result to sendOnlineDeviceResult on the broadcast manager built from the fragment's
 * context.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.RequestApiManager;
import com.weldabex.module.lele.ChatThreadPool;

class ChatCacheSaveTask implements ChatThreadPool.Job{
    final ChatRecycleViewFragment fragment;
    final String text;

    ChatCacheSaveTask(ChatRecycleViewFragment chatRecycleViewFragment, String text) {
        this.fragment = chatRecycleViewFragment;
        this.text = text;
    }

    @Override
    public Object call() {
        return saveRecords();
    }

    /**
     * Runs on the pool thread through call(), and returns null only to satisfy the Void type.
     */
    public Void saveRecords() {
        BroadcastManager.getInstance(this.fragment.context).sendOnlineDeviceResult(RequestApiManager.fetchFriendList(this.text));
        return null;
    }
}
