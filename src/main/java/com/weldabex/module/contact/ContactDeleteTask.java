/*
 * Background job run after a friend is deleted. It clears local chat history and the add-friend
 * record and refreshes the new-friend notice. It then broadcasts a contact update and a friend
 * change, and resets the unread count for that user. It reads its Context through the ContactLogic
 * that created it.
 */
package com.weldabex.module.contact;

import com.weldabex.dialog.BroadcastManager;
import com.weldabex.database.service.AddFriendDaoHelper;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;

class ContactDeleteTask implements Runnable {
	final ContactLogic logic;
	final Contact contact;
	
	ContactDeleteTask(ContactLogic cl, Contact c) {
		logic = cl;
		contact = c;
	}

	@Override
	public void run() {
		// The uin and pid together name the conversation, so history and unread state are cleared
		// for exactly that pair.
		ChatMessageManager.getInstance().clearChatHistory(contact.getUin(), contact.getPid());
		AddFriendDaoHelper.getInstance().deleteAddFriend(contact.getUin());
        //更新系统新朋友信息
		ChatMessageManager.getInstance().syncNewFriendNotice();
		// Both broadcasts go out after the database work, so receivers that reload see the friend
		// already removed.
		BroadcastManager.getInstance(logic.context).sendContactUpdate(contact, 3);
		BroadcastManager.getInstance(logic.context).sendFriendAdded(contact);
		
		SessionHelper.getInstance().clearUnread(contact.getUin(), contact.getPid());
	}
}
