/*
 * Stores and reads chat messages and per-contact conversation rows through greenDAO, always
 * filtered by the current host server key from ServerKeyUtil. Most lookups first normalise a
 * negative pid to 1 and ask UserAccountLogic for an account type. Type 0 yields no result, types 1
 * and 3 match on uin plus pid, and any other type matches on pid alone. Saving a message inserts
 * the Messages row, then rewrites the single LeleHistoryItem row for that contact, which holds the
 * preview text, time, state and unread count. Converters map between the DAO entities and the
 * ContactResult, LeleHistoryItem and DeviceInfo models.
 */
package com.weldabex.database.service;

import android.content.Context;
import android.text.TextUtils;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.database.greendao.DaoSession;
import com.weldabex.database.greendao.LeleHistoryItemDao;
import com.weldabex.database.greendao.Messages;
import com.weldabex.database.greendao.MessagesDao;
import com.weldabex.database.greendao.UserDetails2;
import com.weldabex.database.greendao.UserInfo;
import com.weldabex.module.R;
import com.weldabex.module.lele.LeleLogic;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.ContentInfo;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.EnumUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton over the app's DaoSession. Most public methods are synchronized on this
 * one instance, so reads and writes from different threads go through one lock.
 */
public class ChatMessageManager {

	/**
	 * Log tag for the AppLog calls in getMessagesPage and buildFriendTipMessage.
	 */
	private static final String TAG = "TLChatService";

	/**
	 * Creates the instance lazily. The second null check runs under the class lock, so two threads
	 * racing on the first call still create only one manager.
	 */
	public static ChatMessageManager getInstance() {
		if (instance == null) {
			synchronized (ChatMessageManager.class) {
				if (instance == null) {
					instance = new ChatMessageManager();
				}
			}
		}
		return instance;
	}

	private ChatMessageManager() {
	}

	/**
	 * Returns every conversation row for the current server key, newest first, each one converted
	 * and given a contact. A negative stored pid is read as 1 for the contact lookup only, and the
	 * row is not rewritten. An empty table yields an empty list, not null.
	 */
	public synchronized  List<LeleHistoryItem> getConversationList() {
		String serverKey = ServerKeyUtil.getHostKey();
		List<com.weldabex.database.greendao.LeleHistoryItem> tempHistoryItems = getHistoryItemDao().queryBuilder()
				.where(LeleHistoryItemDao.Properties.ServerKey.eq(serverKey))
				.orderDesc(LeleHistoryItemDao.Properties.Time).list();
		List<LeleHistoryItem> result = new ArrayList<LeleHistoryItem>();
		if (tempHistoryItems != null) {
			for (int i = 0; i < tempHistoryItems.size(); i++) {
				com.weldabex.database.greendao.LeleHistoryItem temp = tempHistoryItems.get(i);
				LeleHistoryItem item = toConversationModel(temp);
				String uin = temp.getUin();
				long pid = temp.getPid();
				if (pid < 0)
					pid = 1;
				DeviceInfo user = resolveUserInfo(uin, pid, serverKey);
				item.setContact(user);
				result.add(item);
			}
		}
		return result;
	}

	/**
	 * Returns the conversation model for one contact, or null when findHistoryItem finds no row.
	 * The contact is resolved with the server key stored on the row itself, not the current host
	 * key.
	 */
	public synchronized  LeleHistoryItem getConversation(String uin, long pid) {
		if (pid < 0)
			pid = 1;
		com.weldabex.database.greendao.LeleHistoryItem tempHistoryItem = findHistoryItem(uin, pid);
		if (tempHistoryItem != null) {
			LeleHistoryItem item = toConversationModel(tempHistoryItem);
			DeviceInfo user = resolveUserInfo(uin, pid,
					tempHistoryItem.getServerKey());
			item.setContact(user);
			return item;
		}
		return null;
	}

	/**
	 * Looks up the one history row for a contact under the current server key. The orderDesc has
	 * no effect on which row is returned, because greenDAO's unique() returns null for no match
	 * and throws when more than one row matches. Callers therefore rely on at most one row per
	 * key.
	 */
	public synchronized  com.weldabex.database.greendao.LeleHistoryItem findHistoryItem(String uin, long pid) {
		if (pid < 0)
			pid = 1;
		com.weldabex.database.greendao.LeleHistoryItem result = null;
		String userKey = ServerKeyUtil.getHostKey();
		int type = UserAccountLogic.getAccountType(uin, pid);
		// account type 0 has no record; types 1 and 3 are also matched by uin
		if (type != 0) {
			if (type != 1 && type != 3) {
				result = getHistoryItemDao()
						.queryBuilder()
						.where(LeleHistoryItemDao.Properties.ServerKey.eq(userKey),
								LeleHistoryItemDao.Properties.Pid.eq(Long.valueOf(pid)))
						.orderDesc(LeleHistoryItemDao.Properties.Time).unique();
			} else {
				result = getHistoryItemDao()
						.queryBuilder()
						.where(LeleHistoryItemDao.Properties.ServerKey.eq(userKey),
								LeleHistoryItemDao.Properties.Uin.eq(uin),
								LeleHistoryItemDao.Properties.Pid.eq(Long.valueOf(pid)))
						.orderDesc(LeleHistoryItemDao.Properties.Time).unique();
			}
		}
		return result;
	}

	/**
	 * Unfiltered list of this server key's history rows, used by clearHistory to delete them one
	 * by one.
	 */
	private List<com.weldabex.database.greendao.LeleHistoryItem> queryHistoryItems() {
		String serverKey = ServerKeyUtil.getHostKey();
		return getHistoryItemDao().queryBuilder()
				.where(LeleHistoryItemDao.Properties.ServerKey.eq(serverKey)).list();
	}

	/**
	 * Sums the unreadCount of every history row under the current server key. For example, rows
	 * with 2, 0 and 5 unread give 7. A null unreadCount would fail at intValue().
	 */
	public synchronized  int getTotalUnreadCount() {
		int result = 0;
		String serverKey = ServerKeyUtil.getHostKey();
		List<com.weldabex.database.greendao.LeleHistoryItem> tempHistoryItems = getHistoryItemDao().queryBuilder()
				.where(LeleHistoryItemDao.Properties.ServerKey.eq(serverKey)).list();
		if (tempHistoryItems != null) {
			for (int i = 0; i < tempHistoryItems.size(); i++) {
				com.weldabex.database.greendao.LeleHistoryItem temp = tempHistoryItems.get(i);
				int unreadCount = temp.getUnreadCount().intValue();
				result += unreadCount;
			}
		}
		return result;
	}

	/**
	 * Overwrites the stored unread count of one conversation. Returns 1 when a row was found and
	 * updated, and 0 when none exists; no row is created.
	 */
	public synchronized  int setUnreadCount(String uin, long pid, int unreadCount) {
		int ret = 0;
		if (pid < 0)
			pid = 1;
		com.weldabex.database.greendao.LeleHistoryItem tempHistoryItem = findHistoryItem(uin, pid);
		if (tempHistoryItem != null) {
			tempHistoryItem.setUnreadCount(Integer.valueOf(unreadCount));
			getHistoryItemDao().update(tempHistoryItem);
			ret = 1;
		}
		return ret;
	}

	/**
	 * Counts conversations, not messages. Only rows whose last message was incoming (Outgoing = 0)
	 * are considered, and each with a positive unread count adds one. For example, incoming rows
	 * with 3, 0 and 1 unread give 2.
	 */
	public synchronized  int getUnreadConversationCount() {
		int result = 0;
		String serverKey = ServerKeyUtil.getHostKey();
		List<com.weldabex.database.greendao.LeleHistoryItem> tempHistoryItems = getHistoryItemDao().queryBuilder()
				.where(LeleHistoryItemDao.Properties.ServerKey.eq(serverKey),
						LeleHistoryItemDao.Properties.Outgoing.eq(Integer.valueOf(0))).list();
		if (tempHistoryItems != null) {
			for (int i = 0; i < tempHistoryItems.size(); i++) {
				com.weldabex.database.greendao.LeleHistoryItem temp = tempHistoryItems.get(i);
				int unreadCount = temp.getUnreadCount().intValue();
				if (unreadCount > 0)
					result++;
			}
		}
		return result;
	}

	/**
	 * Deletes the contact's history row if present. Returns 1 if a row was deleted and 0
	 * otherwise. Messages are left in place; clearChatHistory deletes both.
	 */
	public synchronized  long removeHistoryItem(String uin, long pid) {
		long ret = 0;
		if (pid < 0)
			pid = 1;
		com.weldabex.database.greendao.LeleHistoryItem tempHistoryItem = findHistoryItem(uin, pid);
		if (tempHistoryItem != null) {
			getHistoryItemDao().delete(tempHistoryItem);
			ret = 1;
		}

		return ret;
	}

	/**
	 * Deletes each history row of the current server key and returns how many there were, 0 for an
	 * empty table.
	 */
	public synchronized  long clearHistory() {
		long ret = 0;
		List<com.weldabex.database.greendao.LeleHistoryItem> list = queryHistoryItems();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				getHistoryItemDao().delete(list.get(i));
			}
			ret = list.size();
		}
		return ret;
	}

	/**
	 * Writes the flag value into the contact's history row. Does nothing if the row does not
	 * exist.
	 */
	public synchronized  void setHistoryFlag(String uin, long pid, int flag) {
		if (pid < 0)
			pid = 1;
		com.weldabex.database.greendao.LeleHistoryItem tempHistoryItem = findHistoryItem(uin, pid);
		if (tempHistoryItem != null) {
			tempHistoryItem.setFlag(Integer.valueOf(flag));
			getHistoryItemDao().update(tempHistoryItem);
		}
	}

	/**
	 * Sets the state of the history row only when that row's stored msgId equals msgId, which
	 * means only when it still previews that message. Otherwise the query finds nothing and
	 * nothing changes. markAndListMessages calls it for each message it marks.
	 */
	public synchronized  void updateItemStatus(String uin, long pid, String msgId,
			int status) {
		if (pid < 0)
			pid = 1;
		LeleHistoryItemDao historyDao = getHistoryItemDao();
		com.weldabex.database.greendao.LeleHistoryItem tempHistoryItem = null;
		String serverKey = ServerKeyUtil.getHostKey();
		int type = UserAccountLogic.getAccountType(uin, pid);
		// Type 0 skips both the query and the update.
		if (type != 0) {
			if (type != 1 && type != 3) {
				tempHistoryItem = historyDao
						.queryBuilder()
						.where(LeleHistoryItemDao.Properties.ServerKey.eq(serverKey),
								LeleHistoryItemDao.Properties.Pid.eq(Long.valueOf(pid)),
								LeleHistoryItemDao.Properties.MsgId.eq(msgId))
						.unique();
			} else {
				tempHistoryItem = historyDao
						.queryBuilder()
						.where(LeleHistoryItemDao.Properties.ServerKey.eq(serverKey),
								LeleHistoryItemDao.Properties.Uin.eq(uin),
								LeleHistoryItemDao.Properties.Pid.eq(Long.valueOf(pid)),
								LeleHistoryItemDao.Properties.MsgId.eq(msgId))
						.unique();
			}

			if (tempHistoryItem != null) {
				tempHistoryItem.setState(Integer.valueOf(status));
				historyDao.update(tempHistoryItem);
			}
		}
	}

	/**
	 * Finds one message by contact and message id. An empty uin or msgId throws
	 * NullPointerException before any query runs, so insertMessage and saveMessage propagate that
	 * exception for incomplete input.
	 */
	public synchronized  Messages findMessage(String uin, long pid, String msgId) {
		if (pid < 0)
			pid = 1;
		Messages result = null;
		if (StringUtils.isNullOrEmpty(uin)
				|| StringUtils.isNullOrEmpty(msgId)) {
			throw new NullPointerException(""
					+ uin + " ，msgId is ： " + msgId);
		}
		int type = UserAccountLogic.getAccountType(uin, pid);
		String serverKey = ServerKeyUtil.getHostKey();
		if (type != 0) {
			if (type != 1 && type != 3) {
				result = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId)).unique();
			} else {
				result = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId)).unique();
			}
		}
		return result;
	}

	/**
	 * Finds a message by msgId alone within the current server key, so ids are expected to be
	 * unique across contacts. An empty msgId throws NullPointerException. The result gets a fresh
	 * Contact built from the stored uin, pid and current key, and toContactResult never returns
	 * null.
	 */
	public synchronized   ContactResult getMessageById(String msgId) {
		ContactResult cResult = null;
		if (StringUtils.isNullOrEmpty(msgId))
			throw new NullPointerException("getMsgByMsgId-->根据uin,pid,msgId查询消息时:msgId is not null!");
		String serverKey = ServerKeyUtil.getHostKey();
		Messages cMsg = getMessagesDao().queryBuilder()
				.where(MessagesDao.Properties.ServerKey.eq(serverKey),
						MessagesDao.Properties.MsgId.eq(msgId)).unique();
		if(cMsg != null){
			cResult = toContactResult(cMsg);
			if(cResult != null){
				Contact contact = new Contact();
				contact.setUin(cMsg.getUin());
				contact.setLocalUin(serverKey);
				contact.setPid(cMsg.getPid());
				contact.setPid((int) cMsg.getPid());
				cResult.setContact(contact);
			}
		}
		return cResult;
	}

	/**
	 * All messages with this contact, newest first. Returns null for account type 0 rather than an
	 * empty list, so callers check for null.
	 */
	public synchronized  List<Messages> listMessagesByUser(String uin, long pid) {
		if (pid < 0)
			pid = 1;
		List<Messages> messages = null;
		int type = UserAccountLogic.getAccountType(uin, pid);
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			if (type != 1 && type != 3) {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)))
						.orderDesc(MessagesDao.Properties.Time).list();
			} else {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)))
						.orderDesc(MessagesDao.Properties.Time).list();
			}
		}
		return messages;
	}

	/**
	 * Same selection as listMessagesByUser, narrowed to one state value. clearChatHistory passes 3
	 * to find the messages whose audio files it deletes.
	 */
	public synchronized  List<Messages> listMessagesByUserAndStatus(String uin,
			long pid, int status) {
		if (pid < 0)
			pid = 1;
		List<Messages> messages = null;
		int type = UserAccountLogic.getAccountType(uin, pid);
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			if (type != 1 && type != 3) {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.State.eq(Integer.valueOf(status)))
						.orderDesc(MessagesDao.Properties.Time).list();
			} else {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.State.eq(Integer.valueOf(status)))
						.orderDesc(MessagesDao.Properties.Time).list();
			}
		}
		return messages;
	}

	/**
	 * Same lookup as findMessage but without the empty-argument check, so a null or empty msgId
	 * simply finds nothing. The account-type rule decides whether uin takes part in the match.
	 */
	public synchronized  Messages findMessageByMsgId(String uin, long pid,
			String msgId) {
		if (pid < 0)
			pid = 1;
		Messages msg = null;
		int type = UserAccountLogic.getAccountType(uin, pid);
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			if (type != 1 && type != 3) {
				msg = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId)).unique();
			} else {
				msg = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId)).unique();
			}
		}
		return msg;
	}

	/**
	 * Every message under the current server key, newest first, across all contacts.
	 */
	public synchronized  List<Messages> listAllMessages() {
		String serverKey = ServerKeyUtil.getHostKey();
		return getMessagesDao().queryBuilder()
				.where(MessagesDao.Properties.ServerKey.eq(serverKey))
				.orderDesc(MessagesDao.Properties.Time).list();
	}

	/**
	 * Loads one page of history backward from firstTime. The page holds messages strictly older
	 * than firstTime, excluding state 8, newest first, and at most size entries. For example, with
	 * firstTime 1000 and size 20 it returns up to 20 messages timed 999 or earlier. The next page
	 * passes the oldest returned time as firstTime. An empty uin returns null, and type 0 returns
	 * an empty list.
	 */
	public synchronized  List<ContactResult> getMessagesPage(String uin, long pid,
			long firstTime, int size) {
		List<ContactResult> chatMessages;
		if (TextUtils.isEmpty(uin)) {
			AppLog.log(TAG, "getMsgByUser, uin is empty!");
			chatMessages = null;
		} else {
			chatMessages = new ArrayList<ContactResult>();
			if (pid < 0)
				pid = 1;
			int type = UserAccountLogic.getAccountType(uin, pid);
			if (type != 0) {
				List<Messages> messages = null;
				String serverKey = ServerKeyUtil.getHostKey();
				if (type != 1 && type != 3) {
					messages = getMessagesDao()
							.queryBuilder()
							.where(MessagesDao.Properties.ServerKey.eq(serverKey),
									MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
									MessagesDao.Properties.Time.lt(Long.valueOf(firstTime)),
									MessagesDao.Properties.State.notIn(Integer.valueOf(8)))
							.orderDesc(MessagesDao.Properties.Time).limit(size).list();
				} else {
					messages = getMessagesDao()
							.queryBuilder()
							.where(MessagesDao.Properties.ServerKey.eq(serverKey),
									MessagesDao.Properties.Uin.eq(uin),
									MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
									MessagesDao.Properties.Time.lt(Long.valueOf(firstTime)),
									MessagesDao.Properties.State.notIn(Integer.valueOf(8)))
							.orderDesc(MessagesDao.Properties.Time).limit(size).list();
				}
				if (messages != null) {
					for (int i = 0; i < messages.size(); i++) {
						Messages message = messages.get(i);
						// Each contact carries the normalised pid and current server key rather
						// than values read from the row.
						ContactResult cmessage = toContactResult(message);
						Contact contact = new Contact();
						contact.setUin(message.getUin());
						contact.setLocalUin(serverKey);
						contact.setPid((int) pid);
						cmessage.setContact(contact);
						chatMessages.add(cmessage);
					}
				}
			}

		}
		return chatMessages;
	}

	/**
	 * Deletes every message of the contact one row at a time and returns the count. Type 0 makes
	 * listMessagesByUser return null, and 0 is returned.
	 */
	public synchronized  long removeMessagesByUser(String uin, long pid) {
		long ret = 0;
		if (pid < 0)
			pid = 1;
		List<Messages> messages = listMessagesByUser(uin, pid);
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				getMessagesDao().delete(messages.get(i));
			}
			ret = messages.size();
		}
		return ret;
	}

	/**
	 * Deletes the message matched by server key, pid, msgId, exact time and MsgType equal to
	 * msgFromId, plus uin for types 1 and 3. Nothing is updated. If no row matches all five
	 * values, nothing happens.
	 */
	public synchronized  void updateMessage(String uin, long pid, String msgId,
			long msgTime, int msgFromId) {
		if (pid < 0)
			pid = 1;
		int type = UserAccountLogic.getAccountType(uin, pid);
		Messages commentDynamic = null;
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			if (type != 1 && type != 3) {
				commentDynamic = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId),
								MessagesDao.Properties.Time.eq(Long.valueOf(msgTime)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(msgFromId))).unique();
			} else {
				commentDynamic = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId),
								MessagesDao.Properties.Time.eq(Long.valueOf(msgTime)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(msgFromId))).unique();
			}
		}

		if (commentDynamic != null)
			getMessagesDao().delete(commentDynamic);
	}

	public synchronized  long removeAllMessages() {
		long ret = 0;
		List<Messages> messages = listAllMessages();
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				getMessagesDao().delete(messages.get(i));
			}
			ret = messages.size();
		}
		return ret;
	}

	/**
	 * Returns at most one id because of limit(1). It is the id of the newest incoming message
	 * (Outgoing 0) with MsgType 2. The list is empty when there is none or the type is 0.
	 */
	public synchronized  List<String> getMessageIds(String uin, long pid) {
		if (pid < 0)
			pid = 1;
		List<String> resultSet = new ArrayList<String>();
		int type = UserAccountLogic.getAccountType(uin, pid);
		List<Messages> messages = null;
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			if (type != 1 && type != 3) {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(2)),
								MessagesDao.Properties.Outgoing.eq(Integer.valueOf(0)))
						.orderDesc(MessagesDao.Properties.Time).limit(1).list();
			} else {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(2)),
								MessagesDao.Properties.Outgoing.eq(Integer.valueOf(0)))
						.orderDesc(MessagesDao.Properties.Time).limit(1).list();
			}
		}
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				Messages message = messages.get(i);
				resultSet.add(message.getMsgId());
			}
		}
		return resultSet;
	}

	/**
	 * Sets state 3 on every incoming MsgType 2 message of the contact that is not already in state
	 * 3, writing each one separately. This method is not synchronized on the manager, but each
	 * write goes through the synchronized updateMessageRecord.
	 */
	public  void markMessagesRead(String uin, long pid) {
		if (pid < 0)
			pid = 1;
		int type = UserAccountLogic.getAccountType(uin, pid);
		List<Messages> messages = null;
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			if (type != 1 && type != 3) {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(2)),
								MessagesDao.Properties.Outgoing.eq(Integer.valueOf(0)),
								MessagesDao.Properties.State.notIn(Integer.valueOf(3)))
						.orderDesc(MessagesDao.Properties.Time).list();
			} else {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(2)),
								MessagesDao.Properties.Outgoing.eq(Integer.valueOf(0)),
								MessagesDao.Properties.State.notIn(Integer.valueOf(3)))
						.orderDesc(MessagesDao.Properties.Time).list();
			}
		}

		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				Messages message = messages.get(i);
				message.setState(Integer.valueOf(3));
				updateMessageRecord(message);
			}
		}
	}

	/**
	 * Finds the message through findMessageByMsgId and saves it with the new state. Does nothing
	 * if the message is missing.
	 */
	public  void setMessageState(String uin, long pid, String msgId,
			int status) {
		if (pid < 0)
			pid = 1;
		Messages tempMessage = findMessageByMsgId(uin, pid,
				msgId);
		if (tempMessage != null) {
			tempMessage.setState(Integer.valueOf(status));
			updateMessageRecord(tempMessage);
		}
	}

	/**
	 * Uses the message identified by msgId as an anchor and returns the outgoing messages
	 * (Outgoing 1) timed at or before it. States 8 and MsgTypes 1, 3 and 4 are left out. Unlike
	 * the other lookups, this second query always filters by uin whatever the account type.
	 * Returns null when the anchor message is not found.
	 */
	public  List<Messages> listRelatedMessages(String uin, long pid,
			String msgId) {
		if (pid < 0)
			pid = 1;
		List<Messages> result = null;
		Messages temp = findMessageByMsgId(uin, pid, msgId);
		if (temp != null) {
			long time = temp.getTime();
			String serverKey = ServerKeyUtil.getHostKey();
			result = getMessagesDao()
					.queryBuilder()
					.where(MessagesDao.Properties.ServerKey.eq(serverKey),
							MessagesDao.Properties.Uin.eq(uin),
							MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
							MessagesDao.Properties.Time.le(Long.valueOf(time)),
							MessagesDao.Properties.Outgoing.eq(Integer.valueOf(1)),
							MessagesDao.Properties.State
									.notIn(Integer.valueOf(8)),
							MessagesDao.Properties.MsgType
									.notIn(Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(1)))
					.list();
		}

		return result;
	}

	/**
	 * Applies one state to every message whose id is in mids. Ids with no stored message are
	 * skipped. The list goes into a SQL IN clause, so a null list is not guarded here.
	 */
	public  void updateMessagesState(String uin, long pid,
			List<String> mids, int status) {
		if (pid < 0)
			pid = 1;
		int type = UserAccountLogic.getAccountType(uin, pid);
		List<Messages> messages = null;
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			if (type != 1 && type != 3) {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.in(mids)).list();
			} else {
				messages = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.in(mids)).list();
			}
		}

		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				Messages temp = messages.get(i);
				temp.setState(Integer.valueOf(status));
				updateMessageRecord(temp);
			}
		}
	}

	/**
	 * Identifies one message by msgId, exact time and msgType, then stores content and the name
	 * argument as its local path. A mismatch on any key leaves the table unchanged.
	 */
	public  void updateMessageContent(String uin, long pid, String msgId,
			long time, int msgType, String content, String name) {
		if (pid < 0)
			pid = 1;
		int type = UserAccountLogic.getAccountType(uin, pid);
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			Messages result = null;
			if (type != 1 && type != 3) {
				result = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId),
								MessagesDao.Properties.Time.eq(Long.valueOf(time)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(msgType))).unique();
			} else {
				result = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.MsgId.eq(msgId),
								MessagesDao.Properties.Time.eq(Long.valueOf(time)),
								MessagesDao.Properties.MsgType.eq(Integer.valueOf(msgType))).unique();
			}
			if (result != null) {
				result.setContent(content);
				result.setLocalPath(name);
				updateMessageRecord(result);
			}
		}
	}

	/**
	 * Returns the contact's message whose time equals popTime exactly, as a ContactResult with a
	 * rebuilt Contact. limit(1) keeps unique() from throwing when several messages share that
	 * time. Returns null for type 0 or no match.
	 */
	public ContactResult findLatestMessage(String uin, long pid,
			long popTime) {
		if (pid < 0)
			pid = 1;
		int type = UserAccountLogic.getAccountType(uin, pid);
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			Messages result = null;
			if (type != 1 && type != 3) {
				result = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.Time.eq(Long.valueOf(popTime)))
						.orderDesc(MessagesDao.Properties.Time).limit(1).unique();
			} else {
				result = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.Time.eq(Long.valueOf(popTime)))
						.orderDesc(MessagesDao.Properties.Time).limit(1).unique();
			}
			if(result != null){
				ContactResult cResult = toContactResult(result);
				Contact contact = new Contact();
				contact.setUin(result.getUin());
				contact.setLocalUin(serverKey);
				contact.setPid((int) pid);
				cResult.setContact(contact);
				return cResult;
			}
		}
		return null;
	}

	/**
	 * Matches by msgId and exact time and overwrites content, local path and media id in one
	 * update. Returns 1 when a message was found and 0 otherwise.
	 */
	public  int updateMessageFields(String uin, long pid, String msgId,
			long msgTime, String typefield, String amrPath, String mediaId) {
		if (pid < 0)
			pid = 1;
		int type = UserAccountLogic.getAccountType(uin, pid);
		if (type != 0) {
			String serverKey = ServerKeyUtil.getHostKey();
			Messages mesaage = null;
			if (type != 1 && type != 3) {
				mesaage = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.Time.eq(Long.valueOf(msgTime)),
								MessagesDao.Properties.MsgId.eq(msgId)).unique();
			} else {
				mesaage = getMessagesDao()
						.queryBuilder()
						.where(MessagesDao.Properties.ServerKey.eq(serverKey),
								MessagesDao.Properties.Uin.eq(uin),
								MessagesDao.Properties.Pid.eq(Long.valueOf(pid)),
								MessagesDao.Properties.Time.eq(Long.valueOf(msgTime)),
								MessagesDao.Properties.MsgId.eq(msgId)).unique();
			}
			if (mesaage != null) {
				mesaage.setContent(typefield);
				mesaage.setLocalPath(amrPath);
				mesaage.setMediaId(mediaId);
				updateMessageRecord(mesaage);
				return 1;
			}
		}
		return 0;

	}

	/**
	 * Saves each message in order and adds up what saveMessage returns, which is the inserted row
	 * id or 0 for a duplicate. The total is zero only when nothing new was stored.
	 */
	public synchronized  long saveMessages(ArrayList<ContactResult> messages) {
		int result = 0;
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				long t = saveMessage(messages.get(i));
				result += t;
			}
		}
		return result;
	}

	/**
	 * Refreshes the conversation row only when insertMessage actually added a row. A message that
	 * is already stored, with the same contact and msgId, leaves both tables unchanged. pop is
	 * passed as true, so an older message does not replace a newer preview.
	 */
	public  long saveMessage(ContactResult message) {
		long result = insertMessage(message);
		if (result > 0) {
			saveMessageWithNotify(message, true);
		}
		return result;
	}

	/**
	 * Deduplicates by contact and msgId before inserting. The row id greenDAO returns is written
	 * back onto the entity and also returned; 0 means a null input or an existing message.
	 */
	public synchronized  long insertMessage(ContactResult message) {
		long result = 0;
		if (message != null) {
			Messages stored = findExistingMessage(message);
			if (stored == null) {
				Messages daoMessage = convertToMessage(message);
				result = insertMessageRecord(daoMessage);
				daoMessage.setId(Long.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Fills in a missing local server key and a negative pid on the caller's Contact object before
	 * the lookup. This changes the message passed in, and convertToMessage later sees the
	 * normalised values.
	 */
	private Messages findExistingMessage(ContactResult message) {
		Contact user = message.getContact();
		long pid = user.getPid();
		if (StringUtils.isNullOrEmpty(user.getLocalUin()))
			user.setLocalUin(ServerKeyUtil.getHostKey());
		if (pid < 0) {
			pid = 1;
			user.setPid(1);
		}
		return findMessage(user.getUin(), pid, message.getMsgId());
	}

	/**
	 * The DAO message gets content fields from toDaoMessage and its owner fields here: uin, server
	 * key (falling back to the host key) and pid, with a negative pid stored as 1.
	 */
	private Messages convertToMessage(ContactResult message) {
		Contact user = message.getContact();
		String uin = user.getUin();
		long pid = user.getPid();
		String serverKey = user.getLocalUin();
		if (StringUtils.isNullOrEmpty(serverKey)) {
			serverKey = ServerKeyUtil.getHostKey();
			user.setLocalUin(serverKey);
		}
		if (pid < 0) {
			pid = 1;
			user.setPid(1);
		}
		Messages daoMessage = toDaoMessage(message);
		daoMessage.setUin(uin);
		daoMessage.setServerKey(serverKey);
		daoMessage.setPid((int)pid);
		return daoMessage;
	}

	/**
	 * Upserts the conversation row for the message's contact and updates the contact through
	 * ContactService first. The preview text comes from LeleLogic for the message type and
	 * content. For example, a stored row with 2 unread plus a new incoming message from another
	 * user gives 3. An outgoing message, or one where canReceiveMessage is true, resets the count
	 * to 0. Returns the history row id.
	 */
	public synchronized  long saveMessageWithNotify(ContactResult message,
			boolean pop) {
		long result = 0;
		if (message != null) {
			Context context = WeldabexApp.getInstance().getApplicationContext();
			String top = LeleLogic.getMessagePreview(context,
					message.getMsgType(), message.getContent());
			Contact user = message.getContact();
			long pid = user.getPid();
			final String uin = user.getUin();
			String serverKey = user.getLocalUin();
			if (StringUtils.isNullOrEmpty(serverKey)) {
				serverKey = ServerKeyUtil.getHostKey();
				user.setLocalUin(serverKey);
			}
			if (pid < 0) {
				pid = 1;
				user.setPid((int) pid);
			}
			ContactService.getInstance().updateContact(user);
			long date = message.getTimestamp();
			int unreadCount = 0;
			com.weldabex.database.greendao.LeleHistoryItem tempHistoryItem = findHistoryItem(uin, pid);
			if (tempHistoryItem == null)
				tempHistoryItem = new com.weldabex.database.greendao.LeleHistoryItem();
			else {
				unreadCount = tempHistoryItem.getUnreadCount();
				// With pop set, a message older than the stored row returns early with the
				// existing id. The unreadCount set here is neither changed (it adds 0) nor written
				// to the database, so the row keeps its newer preview.
				if (pop && date < tempHistoryItem.getTime()) {
					tempHistoryItem.setUnreadCount(Integer.valueOf(tempHistoryItem.getUnreadCount().intValue() + 0));
					return tempHistoryItem.getId();
				}
			}
			if (message.isOutgoing() || UserAccountLogic.canReceiveMessage(message)) {
				unreadCount = 0;
			} else
				unreadCount++;
			tempHistoryItem.setTime(Long.valueOf(message.getTimestamp()));
			tempHistoryItem.setMsgType(Integer.valueOf(message.getMsgType()));
			tempHistoryItem.setContent(top);
			tempHistoryItem.setState(Integer.valueOf(message.getState()));
			tempHistoryItem.setExtra("");
			tempHistoryItem.setFlag(Integer.valueOf(1));
			tempHistoryItem.setMsgId(message.getMsgId());
			tempHistoryItem
					.setOutgoing(Integer.valueOf(message.isOutgoing() ? 1 : 0));
			tempHistoryItem.setUin(uin);
			tempHistoryItem.setServerKey(serverKey);
			tempHistoryItem.setPid((int)pid);
			tempHistoryItem.setUnreadCount(Integer.valueOf(unreadCount));
			// insertOrReplace keeps the existing primary key when the row was found, so it
			// overwrites in place. A new row receives a fresh id, which is copied back.
			result = getHistoryItemDao().insertOrReplace(tempHistoryItem);
			tempHistoryItem.setId(Long.valueOf(result));
		}
		return result;
	}

	/**
	 * Saves a conversation model. Only a newer or equal time replaces the stored row, and the
	 * unread count is incremented rather than copied from the item.
	 */
	public  long saveConversationItem(LeleHistoryItem item) {
		return saveConversation(item, true, true);
	}

	/**
	 * Upserts a conversation from a LeleHistoryItem model. newerOnly skips the write, returning 0,
	 * when item time is earlier than the stored time; equal times still overwrite. When writing,
	 * outgoing items or ones whose contact passes isSameUser reset unread to 0. Otherwise
	 * updateCount increments the stored count, and false takes the item's own count. For example,
	 * stored 4 with updateCount false and item count 0 stores 0.
	 */
	public synchronized  long saveConversation(LeleHistoryItem item,
			boolean newerOnly, boolean updateCount) {
		long result = 0;
		if (item != null) {
			Context context = WeldabexApp.getInstance().getApplicationContext();
			String top = LeleLogic.getMessagePreview(context,
					item.getMessageType(), item.getLastMessage());
			Contact user = UserHelper.deviceInfoToContact(item.getContact());
			long pid = user.getPid();
			final String uin = user.getUin();
			String serverKey = user.getLocalUin();
			if (StringUtils.isNullOrEmpty(serverKey)) {
				serverKey = ServerKeyUtil.getHostKey();
				user.setLocalUin(serverKey);
			}
			if (pid < 0) {
				pid = 1;
				user.setPid((int) pid);
			}
			// The contact record is updated even when the later time check decides not to write
			// the history row.
			ContactService.getInstance().updateContact(user);
			long date = item.getLastTime();
			int unreadCount = 0;
			boolean isNewer = true;
			com.weldabex.database.greendao.LeleHistoryItem tempHistoryItem = findHistoryItem(uin, pid);
			if (tempHistoryItem == null)
				tempHistoryItem = new com.weldabex.database.greendao.LeleHistoryItem();
			else {
				unreadCount = tempHistoryItem.getUnreadCount();
				if (newerOnly) {
					if (date >= tempHistoryItem.getTime().longValue())
						isNewer = true;
					else
						isNewer = false;
				}
			}
			if (isNewer) {
				if (item.isOutgoing() || UserAccountLogic.isSameUser(user)) {
					unreadCount = 0;
				} else if (updateCount)
					unreadCount++;
				else
					unreadCount = item.getUnreadCount();
				tempHistoryItem.setTime(Long.valueOf(item.getLastTime()));
				tempHistoryItem.setMsgType(Integer.valueOf(item.getMessageType()));
				tempHistoryItem.setContent(top);
				tempHistoryItem.setState(Integer.valueOf(item.getState()));
				tempHistoryItem.setExtra("");
				tempHistoryItem.setFlag(Integer.valueOf(1));
				tempHistoryItem.setMsgId(item.getMsgId());
				tempHistoryItem.setOutgoing(Integer.valueOf(item.isOutgoing() ? 1 : 0));
				tempHistoryItem.setUin(uin);
				tempHistoryItem.setServerKey(serverKey);
				tempHistoryItem.setPid((int)pid);
				tempHistoryItem.setUnreadCount(Integer.valueOf(unreadCount));
				result = getHistoryItemDao().insertOrReplace(tempHistoryItem);
				tempHistoryItem.setId(Long.valueOf(result));
			}
		}
		return result;
	}

	/**
	 * Deletes a contact's history and cached audio. For each message in state 3, the message
	 * content is turned into a voice file name via ChatLogic, and that file is deleted from the
	 * friend audio folder, which is then rescanned. After that all messages and the history row
	 * are removed. The count from removeMessagesByUser is never negative, so the row removal
	 * always runs, and its 0 or 1 result is what the method returns.
	 */
	public synchronized  long clearChatHistory(String uin, long pid) {
		if (pid < 0)
			pid = 1;
		List<Messages> messages = listMessagesByUserAndStatus(uin,
				pid, 3);
		if (messages != null) {
			String dirUser = SdFileUtil.getInstance().getFolderPath(
					CommonEnums.ContactFilterType.FRIEND,
					CommonEnums.FolderType.FOLDER_USER_AUDIO);
			for (int i = 0; i < messages.size(); i++) {
				Messages dynamic = messages.get(i);
				String localPath = dynamic.getContent();
				String fileName = ChatLogic.getInstance()
						.getVoiceFileName(localPath);
				FileUtils.deleteRecursively(SdFileUtil.getInstance()
						.getCacheFilePath(fileName, dirUser));
			}
			SdFileUtil.getInstance().scanFolder(dirUser);
		}
		long result = removeMessagesByUser(uin, pid);
		if (result >= 0)
			result = removeHistoryItem(uin, pid);
		return result;
	}

	/**
	 * Deletes the whole friend audio folder and rescans it, then removes every message and every
	 * history row under the current server key. Returns the number of history rows removed.
	 */
	public synchronized  long clearAllChatHistory() {
		String dirUser = SdFileUtil.getInstance().getFolderPath(
				CommonEnums.ContactFilterType.FRIEND, CommonEnums.FolderType.FOLDER_USER_AUDIO);
		FileUtils.deleteRecursively(dirUser);
		SdFileUtil.getInstance().scanFolder(dirUser);
		long result = removeAllMessages();
		if (result >= 0)
			result = clearHistory();
		return result;
	}

	/**
	 * Takes the related outgoing messages found through listRelatedMessages, using the time
	 * argument as the anchor message id. Each one is set to state 3 in the messages table and,
	 * through updateItemStatus, in the history row when that row previews it. Each is returned as
	 * a ContactResult. Returns null when the anchor is not found.
	 */
	public  ArrayList<ContactResult> markAndListMessages(String uin,
			long pid, String time) {
		if (pid < 0)
			pid = 1;
		List<Messages> msgList = listRelatedMessages(uin, pid, time);
		ArrayList<ContactResult> result = null;
		if (msgList != null) {
			String serverKey = ServerKeyUtil.getHostKey();
			result = new ArrayList<ContactResult>();
			for (int i = 0; i < msgList.size(); i++) {
				Messages temp = msgList.get(i);
				temp.setState(Integer.valueOf(3));
				updateMessageRecord(temp);
				updateItemStatus(uin, pid, temp.getMsgId(), 3);
				ContactResult chatItem = toContactResult(temp);
				Contact contact = new Contact();
				contact.setUin(temp.getUin());
				contact.setLocalUin(serverKey);
				contact.setPid((int) pid);
				chatItem.setContact(contact);
				result.add(chatItem);
			}
		}
		return result;
	}

	/**
	 * Builds a new-friends tip conversation from the latest pending request fetched with true. It
	 * passes it to SessionHelper and broadcasts a list reload with arguments 4 and 0. Nothing
	 * happens when there is no request.
	 */
	public void notifyNewFriends(){
		ContentInfo info = null;
        ContentInfo mi = AddFriendDaoHelper.getInstance().getLatestRequest(true);
        if (mi != null)
            info = mi;
		if (info != null) {
			LeleHistoryItem item = buildFriendTipMessage(info, false);
			Context ctx = WeldabexApp.getInstance().getApplicationContext();
			SessionHelper.getInstance().updateSession(item);
			BroadcastManager.getInstance(ctx).sendReloadLetaoList(4, 0);
		}
	}
	
	/**
	 * Sync path: a pending request rewrites the tip row with unread zeroed. With no request, the
	 * history row keyed by uin "1" and pid 0 is deleted instead. pid 0 is not negative, so it is
	 * not normalised to 1.
	 */
	public void syncNewFriendNotice() {
		ContentInfo info = AddFriendDaoHelper.getInstance()
				.getLatestRequest(false);
		if (info != null)
			buildFriendTipMessage(info, true);
		else
			removeHistoryItem(String.valueOf(1), 0L);
	}

	
	/**
	 * Composes the new-friends tip and stores it as a conversation with newerOnly and updateCount
	 * both false. That means it always overwrites the row and takes the count from the item. The
	 * text comes from a format string filled with the resolved nickname and the request count. The
	 * msgId is nickname, comma, count; for example "Ann" with 3 requests gives "Ann,3".
	 */
	private synchronized LeleHistoryItem buildFriendTipMessage(ContentInfo info, boolean sync) 
	{
		Context ctx = WeldabexApp.getInstance().getApplicationContext();
		String nick = UserHelper.resolveNickName(info.getNickname(), info.getSummary());
		String title = ResourcesUtil.getString(ctx, R.string.msgNewFriendsTips_More);
		String content = (String.format(title, nick, Integer.valueOf(info.getCount())));
		AppLog.log(TAG,  content);
		String topic = info.getNickname() + "," + info.getCount();
		Contact leletaoAccount = UserAccountLogic.createNewFriendAccount();
		DeviceInfo device = UserHelper.contactToDeviceInfo(leletaoAccount);

		// The unread count becomes 0 while the new-friends screen is open or on a sync call, so
		// the badge does not count requests the user is already viewing.
		int count = info.getCount();
		if (WeldabexApp.getInstance().newFriendsScreenOpen || sync)
			count = 0;
		LeleHistoryItem item = new LeleHistoryItem();
		item.setUnreadCount(count);
		item.setLastTime(info.getUpdateTime());
		item.setState(2);
		item.setFlag(0);
		item.setMsgId(topic);
		item.setLastMessage(content);
		item.setOutgoing(false);
		item.setMessageType(1);
		item.setContact(device);
		ChatMessageManager.getInstance().saveConversation(item, false, false);
		return item;
	}

	/**
	 * Copies a stored message into a ContactResult without a contact; callers attach one. A null
	 * input gives an empty result rather than null. The id passes through NumberUtil.toInt before
	 * widening back to long. Null Time, Outgoing, MsgType, State or Id fields would fail on
	 * unboxing.
	 */
	public ContactResult toContactResult(Messages msg) {
		ContactResult result = new ContactResult();
		if (msg != null) {
			result.setMsgId(msg.getMsgId());
			result.setTimestamp(msg.getTime().longValue());
			result.setContent(msg.getContent());
			result.setId((long) NumberUtil.toInt(msg.getId().longValue()));
			result.setOutgoing(msg.getOutgoing().intValue() == 0 ? false : true);
			result.setLocalPath(msg.getLocalPath());
			result.setMediaId(msg.getMediaId());
			result.setMsgType(msg.getMsgType().intValue());
			result.setState(msg.getState().intValue());
		}
		return result;
	}

	/**
	 * Copies only the message content fields. Uin, server key, pid and id stay unset, so
	 * convertToMessage fills the owner fields before insertion.
	 */
	public Messages toDaoMessage(ContactResult msg) {
		Messages result = new Messages();
		if (msg != null) {
			result.setMsgId(msg.getMsgId());
			result.setTime(Long.valueOf(msg.getTimestamp()));
			result.setContent(msg.getContent());
			result.setOutgoing(Integer.valueOf(msg.isOutgoing() ? 1 : 0));
			result.setLocalPath(msg.getLocalPath());
			result.setMediaId(msg.getMediaId());
			result.setState(Integer.valueOf(msg.getState()));
			result.setMsgType(Integer.valueOf(msg.getMsgType()));
		}
		return result;
	}

	/**
	 * Picks the contact shown for a conversation, checked in this order: the built-in account for
	 * its id, the new-friend account for that record, and otherwise the stored contact from
	 * ContactService. If that lookup returns null, a bare DeviceInfo carrying only uin, pid and
	 * server key is returned, so the result is never null.
	 */
	public DeviceInfo resolveUserInfo(String uin, long pid,
			String serverKey) {
		DeviceInfo user;
		if (UserAccountLogic.isLeleAccountId(uin))
			user = UserHelper.contactToDeviceInfo(UserAccountLogic
					.createLeleAccount());
		else if (UserAccountLogic.isNewFriendRecord(uin, pid))
			user = UserHelper.contactToDeviceInfo(UserAccountLogic
					.createNewFriendAccount());
		else {
			user = ContactService.getInstance().getContactInfo(uin, pid,
					serverKey);
		}
		if (user == null) {
			user = new DeviceInfo();
			user.setUin(uin);
			user.setPid((int) pid);
			user.setLocalUin(serverKey);
		}
		return user;
	}

	/**
	 * Builds a DeviceInfo from a UserInfo entity by copying fields exactly as mapped below. Age
	 * supplies both the relation type ordinal and the age text, Sex supplies both sex and online
	 * state (0 when null), and District becomes the uin. The pid is taken from getUnread, and the
	 * level only when the entity has linked details.
	 */
	public DeviceInfo toUserInfo(UserInfo user) {
		DeviceInfo device = new DeviceInfo();
		if (user != null) {
			device.setRelationType(EnumUtil.getEnumByOrdinal(CommonEnums.ContactFilterType.class,
					user.getAge().intValue()));
			device.setNickName(user.getJob());
			device.setPid(user.getUnread());
			device.setSex(user.getSex() == null ? 0 : user.getSex().intValue());
			device.setAge("" + user.getAge());
			device.setServerKey(user.getRegion());
			device.setAvatar(user.getAvatar());
			device.setSignature(user.getSignature());
			device.setOnlineState(user.getSex() == null ? 0 : user.getSex().intValue());
			device.setUpdateTime(user.getUpdatedAt().longValue());
			device.setUin(user.getDistrict());
			device.setRemark(user.getBio());
			device.setCity(user.getCity());
			UserDetails2 ud = user.getContact();
			if (ud != null) {
				device.setPid(user.getUnread());
				device.setLevel(ud.getPubLevel().intValue());
			}
		}
		return device;
	}

	/**
	 * Copies a history row into the model without a contact; callers add it through
	 * resolveUserInfo. A null input returns an empty model. Outgoing 0 maps to false and any other
	 * value to true.
	 */
	public LeleHistoryItem toConversationModel(com.weldabex.database.greendao.LeleHistoryItem temp) {
		LeleHistoryItem result = new LeleHistoryItem();
		if (temp != null) {
			result.setLastTime(temp.getTime().longValue());
			result.setMessageType(temp.getMsgType().intValue());
			result.setMsgId(temp.getMsgId());
			result.setState(temp.getState().intValue());
			result.setUnreadCount(temp.getUnreadCount().intValue());
			result.setExtra(temp.getExtra());
			result.setFlag(temp.getFlag().intValue());
			result.setLastMessage(temp.getContent());
			result.setOutgoing(temp.getOutgoing().intValue() == 0 ? false : true);
			result.setId((long) NumberUtil.toInt(temp.getId().longValue()));
		}
		return result;
	}

	/**
	 * Builds a history entity from the model. With existing false no id is set, so an insert would
	 * create a new row, while true carries the model's id so a write targets that row. Uin, server
	 * key and pid are not copied here.
	 */
	public com.weldabex.database.greendao.LeleHistoryItem toHistoryItem(LeleHistoryItem item, boolean existing) {
		com.weldabex.database.greendao.LeleHistoryItem result = new com.weldabex.database.greendao.LeleHistoryItem();
		if (item != null) {
			if (existing)
				result.setId(Long.valueOf(item.getId()));
			result.setTime(Long.valueOf(item.getLastTime()));
			result.setMsgType(Integer.valueOf(item.getMessageType()));
			result.setContent(item.getLastMessage());
			result.setState(Integer.valueOf(item.getState()));
			result.setUnreadCount(Integer.valueOf(item.getUnreadCount()));
			result.setExtra(item.getExtra());
			result.setFlag(Integer.valueOf(item.getFlag()));
			result.setMsgId(item.getMsgId());
			result.setOutgoing(Integer.valueOf(item.isOutgoing() ? 1 : 0));
		}
		return result;
	}

	/**
	 * Inserts through greenDAO and returns the new row id; insertMessage stores it back onto the
	 * entity.
	 */
	private synchronized long insertMessageRecord(Messages msg) {
		return getMessagesDao().insert(msg);
	}

	private synchronized void updateMessageRecord(Messages msg) {
		getMessagesDao().update(msg);
	}

	/**
	 * Every DAO is taken from the application's current DaoSession on each call, so no session or
	 * DAO reference is cached in this class.
	 */
	private DaoSession getDatabase() {
		return WeldabexApp.getInstance().getDaoSession();
	}

	private MessagesDao getMessagesDao() {
		return getDatabase().getMessagesDao();
	}

	private LeleHistoryItemDao getHistoryItemDao() {
		return getDatabase().getLeleHistoryItemDao();
	}


	/**
	 * Holds the single manager created by getInstance; it stays null until the first call.
	 */
	private static ChatMessageManager instance = null;
}
