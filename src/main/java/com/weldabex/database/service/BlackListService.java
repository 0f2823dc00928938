/*
 * Keeps the current user's black list as rows that point at local contact rows, and turns them
 * back into BlackListItem models for display. Adding a blocked uin first makes sure a contact row
 * exists, creating a placeholder contact if needed. It then inserts or updates the black-list row
 * for that contact id. Reading goes the other way: it loads each row's contact and drops rows
 * whose contact cannot be found. Contact lookups and saves go through ContactService, and every
 * public data method is synchronized on the shared instance.
 */
package com.weldabex.database.service;

import de.greenrobot.dao.query.QueryBuilder;
import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.database.greendao.BlackListDao;
import com.weldabex.database.greendao.UserGroup;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.BlackListItem;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;

import java.util.ArrayList;
import java.util.List;

public class BlackListService {
	private final String TAG = "BlackListService";
	private static BlackListService instance = null;

	public BlackListService()
	{
	}

	public static BlackListService getInstance()
	{
		if (instance == null) {
			instance = new BlackListService();
		}

		return instance;
	}

	/**
	 *  根据联系人Id删除黑名单数据
	 * @param groupContactId
	 * @return
	 */
	public synchronized long deleteByContactId(long groupContactId)
	{
		// Returns the id it was given whether or not a row existed, so the result does not show
		// that anything was deleted.
		AppLog.log(TAG, "delete contactId:" + groupContactId);

		BlackListDao dao = WeldabexApp.getInstance().getDaoSession().getBlackListDao();
		UserGroup group = dao.queryBuilder()
				.where(BlackListDao.Properties.ContactId.eq(groupContactId))
				.unique();

		if (group != null) {
			dao.delete(group);
		}

		return groupContactId;
	}

	/**
	 * 根据UIN删除黑名单数据
	 * @param uin
	 * @return
	 */
	public synchronized long deleteByUin(String uin)
	{
		AppLog.log(TAG, "delete uin:" + uin);

		// Returns 0 when the uin has no local contact. Otherwise it returns the contact's id,
		// whether or not a black-list row was found.
		Contact contact = ContactService.getInstance().getContactModel(uin);
		if (contact == null) {
			return 0;
		}
		long contactId = contact.getId();
		deleteByContactId(contactId);
		return contactId;
	}

	/**
	 * 清空表
	 */
	public synchronized void clearAll()
	{
		// Removes every row in the table, with no host-key or contact filter.
		BlackListDao dao = WeldabexApp.getInstance().getDaoSession().getBlackListDao();
		dao.deleteAll();
	}

	/**
	 * 保存或更新 黑名单 
	 * @param BlackList
	 * @return 总是返回-1
	 */
	public synchronized int updateBlackList(BlackListItem item)
	{
		AppLog.log(TAG, "update ");

		// The item's id serves as the contact id, both for the lookup and as the stored room id,
		// and its add time goes into group id. insertOrReplace then overwrites the found row or
		// inserts a new one.
		UserGroup group = getBlackListByContactId(item.getId());
		if (group == null) {
			group = new UserGroup();
		}
		group.setRoomId(item.getId());
		group.setGroupId(item.getAddTime());

		BlackListDao dao = WeldabexApp.getInstance().getDaoSession().getBlackListDao();
		dao.insertOrReplace(group);
		return -1;
	}

	/**
	 * 获得黑名单表所有数据
	 * @return
	 */
	public synchronized List<BlackListItem> getAllBlackList()
	{
		AppLog.log(TAG, "getAllData ");

		BlackListDao dao = WeldabexApp.getInstance().getDaoSession().getBlackListDao();
		QueryBuilder<UserGroup> query = dao.queryBuilder();
		// Newest first by timestamp. toBlackListModels then drops any row whose contact no longer
		// loads.
		query.orderDesc(BlackListDao.Properties.Timestamp);
		return toBlackListModels(query.list());
	}

	/**
	 * 根据联系人Id获得黑名单对象
	 * @param contactId
	 * @return
	 */
	private UserGroup getBlackListByContactId(long contactId)
	{
		AppLog.log(TAG, "getDataByContactId contactId:" + contactId);

		BlackListDao blackListDao = WeldabexApp.getInstance().getDaoSession().getBlackListDao();
		QueryBuilder<UserGroup> query = blackListDao.queryBuilder();
		query.where(BlackListDao.Properties.ContactId.eq(contactId));
		return query.unique();
	}

	/**
	 * 查询用户是否在黑名单中 <br/>
	 *  uin 判断
	 * @param uin
	 * @return true 在黑名单中
	 */
	public synchronized boolean isUserInBlackList(String uin)
	{
		AppLog.log(TAG, "isUserInBlackList uin：" + uin);
		String hostKey = ServerKeyUtil.getHostKey();
		// A uin counts as black-listed only when it resolves to a contact id under the current
		// host key and a black-list row exists for that id.
		long contactId = ContactService.getInstance().getContactId(uin, hostKey, 1);
		UserGroup blackList = getBlackListByContactId(contactId);
		if (blackList == null)
			return false;

		return true;
	}

	/**
	 * 插入黑名单信息,跳过当前用户自己 <br/>
	 * @param blackLists
	 * @param insertStrangerTemp 是否同时保存为陌生人
	 */
	public synchronized void insertBlackList(List<BlackListItem> blackLists,boolean insertStrangerTemp)
	{
		AppLog.log(TAG, "insertBlackList ");
		// Null or empty input writes nothing.
		if (blackLists == null || blackLists.size() <= 0) {
			return;
		}
		BlackListItem black;
		String hostKey = ServerKeyUtil.getHostKey();
		UserGroup blackList;

		int size = blackLists.size();
		for (int i = 0; i < size; i++) {
			// Entries for the logged-in user are skipped, so that user never gets a black-list
			// row.
			if (blackLists.get(i).getUin().equals(HostUserQueue.getInstance().getUserId())) {
				continue;
			}

			black = blackLists.get(i);
			Contact contact = ContactService.getInstance().getContactModel(black.getUin());
			long contactId;
			// An unknown uin gets a placeholder contact under the current host key, so the
			// black-list row has a contact id to point at.
			if (contact == null) {
				contact = new Contact();
				contact.setUin(blackLists.get(i).getUin());
				contact.setLocalUin(hostKey);
				contact.setSignature("#");
				contact.setDistanceText("#");
				contact.setLastSeenTime(1);
				contactId = ContactService.getInstance().saveContact(contact, false);
			}else{
				contactId = contact.getId();
			}
			// The contact id is written into the caller's item as its update time. It is then
			// stored as the row's room id, which toBlackListModels uses to load the contact.
			black.setUpdateTime(contactId);
			AppLog.log(TAG, "好友：" + contact.getUin() + " 已被拉黑，contactId is " + contactId);

			// When the contact id is 0 or less no black-list row is written, but the stranger
			// record below is still saved.
			if (contactId > 0) {
				blackList = getBlackListByContactId(contactId);
				if (blackList == null) {
					blackList = new UserGroup();
					blackList.setGroupId(black.getAddTime());
					blackList.setRoomId(black.getUpdateTime());
					WeldabexApp.getInstance().getDaoSession().getBlackListDao().insert(blackList);
				} else {
					blackList.setGroupId(black.getAddTime());
					blackList.setRoomId(black.getUpdateTime());
					WeldabexApp.getInstance().getDaoSession().getBlackListDao().update(blackList);
				}
			}
			if(insertStrangerTemp){
				AppLog.log(TAG, "getFriendListVer(String uin)");
				// The version is the friend-list version stored on the logged-in user's own
				// contact, parsed to a number.
				long version = NumberUtil.parseLong(getFriendListVersion(HostUserQueue.getInstance().getUserId()));
				StrangerUsersUtils.getInstance().saveNewUser(black.getUin(), ContactFilterType.STRANGER, System.currentTimeMillis(), version);
			}
			//contactId不大于0时不写入黑名单表
		}
	}
	/**
	 * 取得好友信息列表版本<br/>
	 * @param uin
	 * @return
	 */
	public synchronized String getFriendListVersion(String uin) {
		// Returns an empty string when the uin has no local contact.
		AppLog.log(TAG, "getFriendListVer(String uin)");
		String retVal = "";
		Contact contact = ContactService.getInstance().getContactModel(uin);

		if (contact != null ) {
			retVal = contact.getFriendListVer();
		}

		return retVal;
	}

	private List<BlackListItem> toBlackListModels(List<UserGroup> models)
	{
		// Each row's room id is used as a contact id, and rows whose contact is missing are
		// skipped. The local uin is always set to the current host key rather than read from the
		// row.
		List<BlackListItem> blacks = new ArrayList<BlackListItem>();
		BlackListItem black;
		Contact contact;
		UserProfile profile;
		for (int i = 0; i < models.size(); i++) {
			black = new BlackListItem();
			contact = ContactService.getInstance().getContactModelById(models.get(i).getRoomId());
			if (contact != null) {
				black.setAddTime(models.get(i).getGroupId());
				black.setUpdateTime(models.get(i).getRoomId());
				black.setUin(contact.getUin());
				black.setNickName(contact.getNickName());
				black.setLocalUin(ServerKeyUtil.getHostKey());
				black.setRemark(contact.getRemark());
				profile = contact.getProfile();
				if (profile != null) {
					black.setCustomFace(profile.getCustomFace());
				}
				blacks.add(black);
			}
		}
		return blacks;
	}

}
