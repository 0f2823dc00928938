package com.weldabex.module.lele.chat;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;

/**
 * Stores a message of this chat, then tells the recent chats about it.
 */
class ContactMessageSaveTask implements Runnable {
	final ChatLogic owner;
	final Contact contact;
	final ContactResult message;

	ContactMessageSaveTask(ChatLogic owner, Contact contact, ContactResult message) {
		this.owner = owner;
		this.contact = contact;
		this.message = message;
	}

	@Override
	public void run() {
		if (message == null) {
			return;
		}
		ChatMessageManager.getInstance().saveMessage(message);
		BroadcastManager.getInstance(WeldabexApp.getInstance()).sendOnSendMessage(message);
	}
}
