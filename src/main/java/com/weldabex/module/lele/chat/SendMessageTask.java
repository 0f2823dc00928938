/*
 * Background job that handleMessages submits. It sends read status for every collected token, then
 * marks the page-filtered subset as state 3 in the message store, keyed by the contact's uin and
 * pid. It returns null.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.lele.ChatThreadPool;

import java.util.List;

class SendMessageTask implements ChatThreadPool.Job {
    final List messageNames;
    final List updatedNames;
    final Contact contact;
    final ChatViewHelper chatView;

    /**
     * Keeps the caller's lists as given; handleMessages builds fresh ones on each call.
     */
    SendMessageTask(ChatViewHelper chatView, Contact contact, List messageNames, List updatedNames) {
        this.chatView = chatView;
        this.contact = contact;
        this.messageNames = messageNames;
        this.updatedNames = updatedNames;
    }

    @Override
    public Object call() {
        return this.persistMessageState();
    }

    public Void persistMessageState() {
        String uin = this.contact.getUin();
        long pid = this.contact.getPid();
        ChatLogic.getInstance().sendUnreadStatus(uin, pid, this.messageNames);
        ChatMessageManager.getInstance().updateMessagesState(uin, pid, this.updatedNames, 3);
        return null;
    }
}
