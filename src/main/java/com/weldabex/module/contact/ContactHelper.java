package com.weldabex.module.contact;

import com.weldabex.WeldabexApp;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.utils.AppLog;

import java.util.List;

/**
 * Eager singleton over the app-wide eventList friend cache.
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

	/**
	 * Adds only when no equal entry is present, so no duplicates are added here.
	 */
	public void addFriendCache(FriendInfo friendInfo) {
		if (!WeldabexApp.getInstance().eventList.contains(friendInfo)) {
			AppLog.log(TAG, "将 " + friendInfo.getUin() + " 加入好友内存");
			WeldabexApp.getInstance().eventList.add(friendInfo);
		}
	}
	
	public void removeFriendCache(FriendInfo friendInfo) {
		if (WeldabexApp.getInstance().eventList.contains(friendInfo)) {
			WeldabexApp.getInstance().eventList.remove(friendInfo);
			AppLog.log(TAG, "将 " + friendInfo.getUin() + " 移除好友内存");
		}
	}
	
	/**
	 * Swaps the stored entry for this instance. Nothing happens if no equal entry is cached.
	 */
	public void refreshFriendCache(FriendInfo friendInfo) {
		if (WeldabexApp.getInstance().eventList.contains(friendInfo)) {
			WeldabexApp.getInstance().eventList.remove(friendInfo);
			WeldabexApp.getInstance().eventList.add(friendInfo);
			AppLog.log(TAG, "更新 " + friendInfo.getUin() + " 的好友内存");
		}
	}
	
	/**
	 * Drops every cached friend before copying the new list.
	 */
	public void replaceFriendCache(List<FriendInfo> friendList) {
		WeldabexApp.getInstance().eventList.clear();
		WeldabexApp.getInstance().eventList.addAll(friendList);
	}
}
