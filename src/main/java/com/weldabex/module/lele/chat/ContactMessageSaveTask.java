/*
 * Runs off the main thread: it stores one message, then passes it on so the recent chats show it.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;

import java.util.ArrayList;

/**
 * Stores a message of this chat, then puts it in the recent chats.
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
		// A null message stores nothing and leaves the session list unchanged.
		if (message == null) {
			return;
		}
		ChatMessageManager.getInstance().saveMessage(message);
		// handleIncoming takes a list, so the single message is wrapped in a one-item list.
		ArrayList<ContactResult> list = new ArrayList<ContactResult>();
		list.add(message);
		SessionHelper.getInstance().handleIncoming(list);
	}
}
