/*
 * Pool job that stores and sends each shared message in order. It updates the share handler's
 * primary contact, then saves each message and calls MessageLogic.sendMessage on it. Finally it
 * broadcasts the whole list with code 125.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.common.global.MessageLogic;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;

import java.util.ArrayList;

class ChatSaveMessagesTask implements ChatThreadPool.Job {
    final ArrayList messages;
    final ChatLoadCallback owner;

    ChatSaveMessagesTask(ChatLoadCallback chatLoadCallback, ArrayList arrayList) {
        this.owner = chatLoadCallback;
        this.messages = arrayList;
    }

    @Override
    public Object call() {
        return saveMessages();
    }

    public Void saveMessages() {
        ContactService.getInstance().updateContact(this.owner.owner.primary);
        for (ContactResult contactResult : (ArrayList<ContactResult>) this.messages) {
            ChatMessageManager.getInstance().saveMessage(contactResult);
            MessageLogic.sendMessage(contactResult);
            // Space out consecutive sends
            try {
                // Blocks the pool thread for 1500 ms after every message, the last one included,
                // so three messages take about 4.5 s before the broadcast. An interrupt is printed
                // and the loop goes on.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        BroadcastManager.getInstance(this.owner.owner.context).sendMessageReceived(this.messages, 125);
        return null;
    }
}
