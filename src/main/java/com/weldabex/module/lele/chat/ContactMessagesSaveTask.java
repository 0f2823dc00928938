/*
 * Runs off the main thread: it stores a batch of messages in one call, then passes the same list
 * on so the recent chats show it.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;

import java.util.ArrayList;

/**
 * Stores messages of this chat, then puts them in the recent chats.
 */
class ContactMessagesSaveTask implements Runnable {
	final ChatLogic owner;
	final Contact contact;
	final ArrayList<ContactResult> messages;

	ContactMessagesSaveTask(ChatLogic owner, Contact contact, ArrayList<ContactResult> messages) {
		this.owner = owner;
		this.contact = contact;
		this.messages = messages;
	}

	@Override
	public void run() {
		// Null or empty input stores nothing, and no empty batch reaches the session list.
		if (messages == null || messages.size() == 0) {
			return;
		}
		ChatMessageManager.getInstance().saveMessages(messages);
		SessionHelper.getInstance().handleIncoming(messages);
	}
}
