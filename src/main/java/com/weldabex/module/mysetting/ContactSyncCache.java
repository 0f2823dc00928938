package com.weldabex.module.mysetting;

import android.content.Context;

import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The latest name and face of the users whose information changed, by uin. Screens that hold
 * users (recent chats, contacts, nearby, posts, rich list ...) fill their items from it, and the
 * cache is kept in a file while the app is in the background.
 */
public class ContactSyncCache {
	private static final String TAG = "ContactSyncCache";
	private static final String CACHE_FILE = "contact_sync_cache";

	private static ContactSyncCache instance;

	private final HashMap<String, SuperBaseInfo> cache = new HashMap<String, SuperBaseInfo>();

	public static synchronized ContactSyncCache getInstance() {
		if (instance == null) {
			instance = new ContactSyncCache();
		}
		return instance;
	}

	public synchronized void cacheContact(SuperBaseInfo contact) {
		if (contact != null && contact.getUin() != null) {
			SuperBaseInfo info = new SuperBaseInfo();
			info.setUin(contact.getUin());
			info.setLocalUin(contact.getLocalUin());
			info.setNickName(contact.getNickName());
			info.setFriendMark(contact.getFriendMark());
			info.setCustomFace(contact.getCustomFace());
			cache.put(contact.getUin(), info);
		}
	}

	/** The cached display name of a user, or null. */
	public synchronized String getCachedName(String uin) {
		SuperBaseInfo info = uin == null ? null : cache.get(uin);
		return info == null ? null : info.getDisplayName();
	}

	/**
	 * Copies the cached name and face into the item. Returns the item when that changed it, else
	 * null. type names the screen that asks.
	 */
	public synchronized <T extends SuperBaseInfo> T fillFromCache(T item, int type) {
		return fill(item) ? item : null;
	}

	/**
	 * Fills every user of the list from the cache. Returns the list when any of them changed,
	 * else null.
	 */
	public synchronized <L extends List<?>> L fillFromCache(L list, int type) {
		boolean changed = false;
		if (list != null) {
			for (Object item : list) {
				if (item instanceof SuperBaseInfo && fill((SuperBaseInfo) item)) {
					changed = true;
				}
			}
		}
		return changed ? list : null;
	}

	public <L extends List<?>> L syncList(L list, int type) {
		return fillFromCache(list, type);
	}

	public <L extends List<?>> L markContacts(L list, int type) {
		return fillFromCache(list, type);
	}

	/**
	 * Fills the contacts of the recent chats. Returns the list when any of them changed, else null.
	 */
	public synchronized List<LeleHistoryItem> fillHistoryItems(List<LeleHistoryItem> items) {
		boolean changed = false;
		if (items != null) {
			for (LeleHistoryItem item : items) {
				if (item != null && fill(item.getContact())) {
					changed = true;
				}
			}
		}
		return changed ? items : null;
	}

	private boolean fill(SuperBaseInfo item) {
		SuperBaseInfo info = item == null || item.getUin() == null ? null : cache.get(item.getUin());
		if (info == null) {
			return false;
		}
		boolean changed = !same(info.getNickName(), item.getNickName())
				|| !same(info.getFriendMark(), item.getFriendMark())
				|| info.getCustomFace() != item.getCustomFace();
		if (changed) {
			item.setNickName(info.getNickName());
			item.setFriendMark(info.getFriendMark());
			item.setCustomFace(info.getCustomFace());
		}
		return changed;
	}

	private static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	public synchronized void clearCache() {
		cache.clear();
	}

	public synchronized void saveCache(Context context) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(context.getFilesDir(), CACHE_FILE)));
			try {
				out.writeObject(new HashMap<String, SuperBaseInfo>(cache));
			} finally {
				out.close();
			}
		} catch (Exception e) {
			AppLog.log(TAG, "saveCache failed: " + e);
		}
	}

	@SuppressWarnings("unchecked")
	public synchronized void loadCache(Context context) {
		File file = new File(context.getFilesDir(), CACHE_FILE);
		if (!file.exists()) {
			return;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				cache.putAll((Map<String, SuperBaseInfo>) in.readObject());
			} finally {
				in.close();
			}
		} catch (Exception e) {
			AppLog.log(TAG, "loadCache failed: " + e);
		}
	}
}
