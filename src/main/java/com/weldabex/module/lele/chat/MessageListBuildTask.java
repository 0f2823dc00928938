/*
 * Runs off the main thread: it turns gift items into chat messages with the owner's
 * buildMessagesFromList, then posts them as one message to the chat's handler, which runs them on
 * the handler's own thread.
 */
package com.weldabex.module.lele.chat;

import android.os.Handler;
import android.os.Message;

import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the messages of given gifts and hands them to the chat's handler (what 5), which shows,
 * sends and stores them.
 */
class MessageListBuildTask implements Runnable {
	final ChatLogic owner;
	final ArrayList<GiftGiveItem> gifts;
	final Contact contact;
	final int pageType;
	final String userId;
	final Handler handler;

	MessageListBuildTask(ChatLogic owner, ArrayList<GiftGiveItem> gifts, Contact contact, int pageType,
			String userId, Handler handler) {
		this.owner = owner;
		this.gifts = gifts;
		this.contact = contact;
		this.pageType = pageType;
		this.userId = userId;
		this.handler = handler;
	}

	@Override
	public void run() {
		List<ContactResult> messages = owner.buildMessagesFromList(gifts, pageType, contact, userId);
		// When the build gives null or an empty list, nothing is posted, so the handler never gets
		// an empty batch.
		if (messages != null && messages.size() > 0) {
			// obtainMessage takes a Message from the handler's pool, already targeted at that
			// handler.
			Message msg = handler.obtainMessage();
			msg.what = 5;
			msg.obj = messages;
			handler.sendMessage(msg);
		}
	}
}
