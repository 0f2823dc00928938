package com.weldabex.module.lele.news;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.lele.LeleLogic;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.module.user.UserHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The recent chats (sessions) in memory, read from the conversation table and kept up with the
 * messages sent and received. The recent chats tab shows this same list; changes reach the tab
 * through its reload broadcast, and the tab's badge (1012) shows the total unread count.
 */
public class SessionHelper {

	/** The recent chats tab's badge tag in MainActivity. */
	private static final int BADGE_TAG = 1012;

	private static SessionHelper instance;

	private final List<LeleHistoryItem> sessions = new ArrayList<LeleHistoryItem>();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized SessionHelper getInstance() {
		if (instance == null) {
			instance = new SessionHelper();
		}
		return instance;
	}

	/** The sessions as they are now (empty before load). */
	public List<LeleHistoryItem> getCachedSessions() {
		return sessions;
	}

	public List<LeleHistoryItem> getSessions() {
		return sessions;
	}

	/**
	 * Reads the sessions from the database on a worker thread; the list takes them on the main
	 * thread, then the recent chats tab reloads and the badge counts them.
	 */
	public void load(Context context) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<LeleHistoryItem> list = ChatMessageManager.getInstance().getConversationList();
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						synchronized (SessionHelper.this) {
							sessions.clear();
							if (list != null) {
								sessions.addAll(list);
							}
						}
						notifyChanged();
					}
				});
			}
		}).start();
	}

	/** Puts the session first, in place of the one with the same contact. */
	public synchronized void updateSession(LeleHistoryItem item) {
		if (item != null && item.getContact() != null) {
			int index = indexOf(item.getContact().getUin(), item.getContact().getPid());
			if (index >= 0) {
				sessions.remove(index);
			}
			sessions.add(0, item);
			// its unread count (a new friend request's, say) joins the badge's total
			refreshBadge();
		}
	}

	/**
	 * Messages that arrived or were sent: on the main thread each one becomes its contact's
	 * session, first in the list, with its preview and time; one that arrived while its chat is
	 * not open counts as unread, as the database counts it.
	 */
	public void handleIncoming(List<ContactResult> messages) {
		if (messages == null || messages.size() == 0) {
			return;
		}
		final ArrayList<ContactResult> list = new ArrayList<ContactResult>(messages);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Context context = WeldabexApp.getInstance();
				synchronized (SessionHelper.this) {
					for (ContactResult message : list) {
						Contact contact = message.getContact();
						if (contact == null) {
							continue;
						}
						int index = indexOf(contact.getUin(), contact.getPid() < 0 ? 1 : contact.getPid());
						LeleHistoryItem item = index >= 0 ? sessions.remove(index) : new LeleHistoryItem();
						if (item.getContact() == null) {
							// the team account under its own record, as the stored sessions read it
							item.setContact(UserHelper.contactToDeviceInfo(UserAccountLogic.isLeleAccount(contact) ? UserAccountLogic.createLeleAccount() : contact));
						}
						item.setLastTime(message.getTimestamp());
						item.setMessageType(message.getPage());
						item.setLastMessage(LeleLogic.getMessagePreview(context, message.getPage(), message.getDetail()));
						if (message.isSuccess() || UserAccountLogic.canReceiveMessage(message)) {
							item.setUnreadCount(0);
						} else {
							item.setUnreadCount(item.getUnreadCount() + 1);
						}
						item.setUnread(item.getUnreadCount() > 0);
						sessions.add(0, item);
					}
				}
				notifyChanged();
			}
		});
	}

	/**
	 * Users whose name changed (ContactSyncCache holds it): on the main thread, after the messages
	 * handled before, their sessions take it in place.
	 */
	public void syncNames() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (SessionHelper.this) {
					if (ContactSyncCache.getInstance().fillHistoryItems(sessions) == null) {
						return;
					}
				}
				notifyChanged();
			}
		});
	}

	/** Counts the unread messages of all sessions again and shows them on the badge. */
	public void refreshBadge() {
		int count = 0;
		synchronized (this) {
			for (LeleHistoryItem item : sessions) {
				count += item.getUnreadCount();
			}
		}
		BroadcastManager.getInstance(WeldabexApp.getInstance()).sendBadgeUpdate(BADGE_TAG, count, false, true);
	}

	/** A session left the list: the badge is counted again. */
	public void decreaseUnread(int count) {
		refreshBadge();
	}

	/** The session was read: its unread count goes to 0. */
	public void clearUnreadFor(String uin, long pid, String serverKey) {
		ChatMessageManager.getInstance().setUnreadCount(uin, pid, 0);
		synchronized (this) {
			int index = indexOf(uin, pid);
			if (index >= 0) {
				sessions.get(index).setUnreadCount(0);
				sessions.get(index).setUnread(false);
			}
		}
		notifyChanged();
	}

	/** The contact's history is gone: its session leaves the recent chats. */
	public void clearUnread(String uin, long pid) {
		removeSession(uin, pid);
	}

	public void removeSession(String uin, long pid) {
		synchronized (this) {
			int index = indexOf(uin, pid);
			if (index >= 0) {
				sessions.remove(index);
			}
		}
		notifyChanged();
	}

	/**
	 * The chat with last's contact is left. Its session now shows last, the chat's last message
	 * (one deleted after it no longer), or what is stored, read; with removeIfEmpty a session that
	 * has no stored conversation leaves the list.
	 */
	public void removeSession(ContactResult last, boolean removeIfEmpty) {
		Contact contact = last.getContact();
		if (contact == null) {
			return;
		}
		String uin = contact.getUin();
		long pid = contact.getPid() < 0 ? 1 : contact.getPid();
		if (last.getToken() != null) {
			ChatMessageManager.getInstance().saveMessageWithNotify(last, false);
		}
		ChatMessageManager.getInstance().setUnreadCount(uin, pid, 0);
		LeleHistoryItem stored = ChatMessageManager.getInstance().getConversation(uin, pid);
		synchronized (this) {
			int index = indexOf(uin, pid);
			if (stored != null) {
				if (index >= 0) {
					sessions.set(index, stored);
				} else {
					sessions.add(0, stored);
				}
			} else if (removeIfEmpty && index >= 0) {
				sessions.remove(index);
			}
		}
		notifyChanged();
	}

	/** Logout or cache clearing: no sessions are left in memory. */
	public synchronized void clearAll() {
		sessions.clear();
	}

	private int indexOf(String uin, long pid) {
		for (int i = 0; i < sessions.size(); i++) {
			DeviceInfo contact = sessions.get(i).getContact();
			if (contact != null && contact.getUin() != null && contact.getUin().equals(uin)
					&& (contact.getPid() == pid || (contact.getPid() < 0 && pid == 1))) {
				return i;
			}
		}
		return -1;
	}

	private void notifyChanged() {
		BroadcastManager.getInstance(WeldabexApp.getInstance()).sendReloadLetaoList(4, 0);
		refreshBadge();
	}
}
