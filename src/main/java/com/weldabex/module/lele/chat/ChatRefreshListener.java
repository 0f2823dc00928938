/*
 * On pull-to-refresh, asks the chat manager for history before the first message in the list, or
 * passes null when the list is empty, as ChatMessageHandler case 9 also does.
 */
package com.weldabex.module.lele.chat;

import com.aosp.SwipeRefreshLayout;
import com.weldabex.module.model.ContactResult;

class ChatRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final ChatRecycleViewFragment fragment;

    ChatRefreshListener(ChatRecycleViewFragment chatRecycleViewFragment) {
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void onRefresh() {
        ContactResult contactResult = this.fragment.messages.size() > 0 ? this.fragment.messages.get(0) : null;
        this.fragment.chatManager.loadHistory(contactResult);
    }
}
