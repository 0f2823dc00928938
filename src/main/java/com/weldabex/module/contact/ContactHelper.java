/*
 * Eager singleton that edits the app-wide friendList in place. Adds and removes depend on
 * FriendInfo equality, and refresh re-inserts an entry only when one already exists.
 */
package com.weldabex.module.contact;

import com.weldabex.WeldabexApp;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.utils.AppLog;

import java.util.List;

/**
 * Eager singleton over the app-wide friendList friend cache.
 */
public class ContactHelper {
	private static ContactHelper instance = new ContactHelper();
	private final String TAG;
	
	private ContactHelper() {
		TAG = "ContactHelper";
	}
	
	public static ContactHelper getInstance() {
		return instance;
	}

	public void addFriendCache(FriendInfo friendInfo) {
		// contains relies on FriendInfo.equals, so a friend equal to an existing entry is never
		// added a second time.
		if (!WeldabexApp.getInstance().friendList.contains(friendInfo)) {
			AppLog.log(TAG, "将 " + friendInfo.getUin() + " 加入好友内存");
			WeldabexApp.getInstance().friendList.add(friendInfo);
		}
	}
	
	public void removeFriendCache(FriendInfo friendInfo) {
		// A friend that is not cached is ignored without logging anything.
		if (WeldabexApp.getInstance().friendList.contains(friendInfo)) {
			WeldabexApp.getInstance().friendList.remove(friendInfo);
			AppLog.log(TAG, "将 " + friendInfo.getUin() + " 移除好友内存");
		}
	}
	
	public void refreshFriendCache(FriendInfo friendInfo) {
		// Removing and then adding swaps in the new object and moves it to the end of the list.
		// Absent friends are not added.
		if (WeldabexApp.getInstance().friendList.contains(friendInfo)) {
			WeldabexApp.getInstance().friendList.remove(friendInfo);
			WeldabexApp.getInstance().friendList.add(friendInfo);
			AppLog.log(TAG, "更新 " + friendInfo.getUin() + " 的好友内存");
		}
	}
	
	public void replaceFriendCache(List<FriendInfo> friendList) {
		// Clear then addAll leaves the cache holding exactly the given list's entries, in that
		// order.
		WeldabexApp.getInstance().friendList.clear();
		WeldabexApp.getInstance().friendList.addAll(friendList);
	}
}
