/*
 * Keeps the current account's friend requests in the add-friend temp table and converts them to
 * and from the ContentInfo and Contact models. Each query filters on ServerKeyUtil.getHostKey(),
 * so rows saved under one account are not seen while another is active. Single-row writes first
 * look up the stored row by identity and reuse its id, so one identity keeps one row per account.
 * getAllRequest and getLatestRequest then join these rows with contact data for display. Every
 * database write is a synchronized method on the shared singleton.
 */
package com.weldabex.database.service;

import de.greenrobot.dao.query.QueryBuilder;
import android.database.Cursor;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.FriendRequestType;
import com.weldabex.database.greendao.AddFriendTempDao;
import com.weldabex.database.greendao.ContactDao;
import com.weldabex.database.greendao.Friend;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContentInfo;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.user.UserHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFriendDaoHelper {

	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to get one.
	 */
	private static AddFriendDaoHelper instance;
	private final String TAG = "AddFriendDaoHelper";

	private AddFriendDaoHelper()
	{

	}

	public static AddFriendDaoHelper getInstance()
	{
		if (instance == null) {
			instance = new AddFriendDaoHelper();
		}
		return instance;
	}

	/**
	 * Upserts one request. The id lookup by title picks insert when no row exists (id -1) and
	 * update of the stored row otherwise. Any exception is caught and only logged, so callers
	 * cannot tell that the save failed.
	 */
	public synchronized void saveAddFriend(Friend addfriend)
	{
		AppLog.log(TAG, "saveAddFriend:" + addfriend.getTitle() + ";motiveType" + addfriend.getContent());
		AddFriendTempDao dao = WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao();
		try {
			long id = getAddFriendIdByUin(addfriend.getTitle());
			if (id <= 0) {
				dao.insert(addfriend);
			} else {
				// Copying the stored id onto the entity makes greenDAO's update, which matches by
				// key, overwrite the existing row.
				addfriend.setId(id);
				dao.update(addfriend);
			}
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.log(TAG, "saveAddFriend 跪了");
		}
	}

	/**
	 * Update-only counterpart of saveAddFriend. When no row exists for the title under this
	 * account nothing is written, and exceptions reach the caller.
	 */
	public synchronized void updateAddFriend(Friend addfriend)
	{
		AppLog.log(TAG, "update " + addfriend.getTitle() + " ; " + addfriend.getContent());
		AddFriendTempDao dao = WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao();
		long id = getAddFriendIdByUin(addfriend.getTitle());
		if (id > 0) {
			addfriend.setId(id);
			dao.update(addfriend);
		}
	}

	/**
	 * Marks the request accepted in place. Resetting count to 0 also drops it from getCount, which
	 * only counts rows whose count is 1.
	 */
	public synchronized void markAccepted(String uin)
	{
		AppLog.log(TAG, "update " + uin);
		AddFriendTempDao dao = WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao();
		Friend addfriend = getAddFriendByUin(uin);
		if (addfriend != null) {
			addfriend.setContent(FriendRequestType.ADD_FRIEND_ACCEPTED.toString());
			addfriend.setCount(0);
			dao.update(addfriend);
		}
	}

	/**
	 * Deleting an identity that has no stored row does nothing.
	 */
	public synchronized void deleteAddFriend(String uin)
	{
		AppLog.log(TAG, "delete:" + uin);
		AddFriendTempDao dao = WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao();
		Friend first = getAddFriendByUin(uin);
		if (first != null) {
			dao.delete(first);
		}
	}

	/**
	 * Finds the row for this identity under the current host key. greenDAO's unique() returns null
	 * when nothing matches and throws when several rows match, so the callers depend on one row
	 * per identity and account.
	 */
	public Friend getAddFriendByUin(String uin)
	{
		AppLog.log(TAG, "getAddFriendByUin:" + uin);
		String hostKey = ServerKeyUtil.getHostKey();
		QueryBuilder<Friend> query = WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao().queryBuilder();
		query.where(AddFriendTempDao.Properties.HostKey.eq(hostKey), AddFriendTempDao.Properties.Identity.eq(uin));
		return query.unique();
	}

	/**
	 * Returns -1 when no row exists; saveAddFriend tests id <= 0 and updateAddFriend tests id > 0
	 * against this.
	 */
	public long getAddFriendIdByUin(String uin)
	{
		AppLog.log(TAG, "getAddFriendIdByUin:" + uin);
		Friend first = getAddFriendByUin(uin);
		if (first != null) {
			return first.getId();
		} else {
			return -1;
		}
	}

	/**
	 * Counts unread authorization requests for the current account: rows with count 1 and motive
	 * type ADD_FRIEND_AUTH_REQ. Example: three auth requests with counts 1, 1 and 0 give 2.
	 */
	public long getCount()
	{
		AppLog.log(TAG, "getCount,thread:" + Thread.currentThread().getName());
		String hostKey = ServerKeyUtil.getHostKey();
		QueryBuilder<Friend> query = WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao().queryBuilder();
		query.where(AddFriendTempDao.Properties.HostKey.eq(hostKey),
				AddFriendTempDao.Properties.Count.eq(1),
				AddFriendTempDao.Properties.MotiveType.eq(FriendRequestType.ADD_FRIEND_AUTH_REQ));
		return query.buildCount().count();
	}

	/**
	 * A null contact yields an empty Friend rather than null. Title takes the uin because the save
	 * and lookup methods treat title as the identity.
	 */
	public Friend getAddFriendFromContactModel(Contact contact)
	{
		AppLog.log(TAG, "getAddFriendFromContactModel:" + (contact != null ? contact.getUin() : null));
		Friend friend = new Friend();
		if (contact != null) {
			friend.setTag(contact.getLocalUin());
			friend.setTitle(contact.getUin());
			friend.setId(contact.getId());
			friend.setContent(contact.getNickname());
		}
		return friend;
	}

	/**
	 * 获取当前账号的全部好友请求
	 * @return 出错时返回null
	 */
	public ArrayList<ContentInfo> getAllRequest()
	{
		// Builds the display list newest first. Each row is converted by
		// getNewFriendFromAddFriendTemp and then overlaid with the stored contact's remark,
		// nickname, photo count, city and custom face. Rows whose contact cannot be loaded are
		// left out. An empty table gives an empty list, while any exception gives null, so callers
		// must handle both.
		AppLog.log(TAG, "getAllRequest");
		try {
			ArrayList<ContentInfo> list = new ArrayList<ContentInfo>();
			String hostKey = ServerKeyUtil.getHostKey();
			QueryBuilder<Friend> queryFriend = WeldabexApp.getInstance().getDaoSession()
					.getAddFriendTempDao().queryBuilder();
			List<Friend> listFriend = queryFriend
					.where(AddFriendTempDao.Properties.HostKey.eq(hostKey))
					.orderDesc(AddFriendTempDao.Properties.Time).list();
			Friend friend;
			Contact contact;
			ContentInfo content;
			UserProfile profile;
			int size = listFriend.size();
			for (int i = 0; i < size; i++) {
				friend = listFriend.get(i);
				content = getNewFriendFromAddFriendTemp(friend);
				contact = ContactService.getInstance().loadContactModel(friend.getTitle(), true, false);
				if (contact != null) {
					content.setRemark(contact.getRemark());
					content.setSummary(contact.getNickName());
					content.setCount(contact.getPhotoCount());
					content.setTag(contact.getCity());
					content.setDescription(UserHelper.resolveNickName(contact.getUin(), contact.getNickName()));
					content.setUid(friend.getId());
					profile = contact.getProfile();
					if (profile != null)
						content.setPriority(profile.getCustomFace());
					list.add(content);
				}
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.log(TAG, "getAllRequest 出错");
		}
		return null;
	}

	/**
	 * 查询新好友请求的汇总信息,只取第一行结果.
	 * @param isAuthRequest [true]表示只统计添加请求.[false]统计所有好友请求.
	 * @return
	 */
	public synchronized ContentInfo getLatestRequest(boolean isAuthRequest)
	{
		// The query returns one summary row. The inner select takes this account's requests,
		// optionally auth requests only, grouped so that each identity appears once. The join
		// keeps only identities that also have a contact row under the same host key. The outer
		// COUNT without GROUP BY then collapses all of them into a single row.
		ContentInfo content = null;
		String hostKey = ServerKeyUtil.getHostKey();
		StringBuffer sql = new StringBuffer();
		sql.append("SELECT " + ContactDao.Properties.identity.columnName + ",");
		sql.append(ContactDao.Properties.nickName.columnName + ",");
		sql.append(ContactDao.Properties.name.columnName + ",");
		sql.append(AddFriendTempDao.Properties.Time.columnName + ",");
		// COUNT is aliased to the temp table's count column name so the cursor can read it under
		// that name below. Example: requests from A, A and B, with contact rows for A and B, give
		// count 2, because grouping already merged the two A rows.
		sql.append("COUNT("+ContactDao.Properties.identity.columnName+") as "+AddFriendTempDao.Properties.Count.columnName+" ");

		sql.append(" from (");
		{
			sql.append(" select a.[" + ContactDao.Properties.identity.columnName + "],"); //联系人的唯一名字
			sql.append("a.[" + ContactDao.Properties.nickName.columnName + "],");		 //联系人名字(昵称)
			sql.append("a.[" + ContactDao.Properties.name.columnName + "],");			 //联系人备注名字
			sql.append("a.[" + ContactDao.Properties.hostKey.columnName + "],");
			sql.append("b.[" + AddFriendTempDao.Properties.Time.columnName + "] ");		 //新朋友时间
			sql.append(" from contact a,"); //联系人表
			sql.append(" (SELECT " + AddFriendTempDao.Properties.Identity.columnName + ","); //按朋友分组统计新朋友请求
			sql.append(AddFriendTempDao.Properties.HostKey.columnName + ",");
			sql.append(AddFriendTempDao.Properties.Time.columnName + " ");
			sql.append(" from add_friend_temp");
			// The host key is passed as a bound argument to rawQuery rather than concatenated into
			// the text.
			sql.append(" where " + AddFriendTempDao.Properties.HostKey.columnName + " IN (?) "); //当前账号
			// 是否只统计好友请求认证
			if (isAuthRequest)
			{
				// The enum is concatenated as a quoted literal, so its toString() has to match the
				// motive type text stored in the column.
				sql.append(" and " + AddFriendTempDao.Properties.MotiveType.columnName + " IN ('" + FriendRequestType.ADD_FRIEND_AUTH_REQ + "') ");
			}
			sql.append(" group by " + AddFriendTempDao.Properties.Identity.columnName + " HAVING COUNT(" + AddFriendTempDao.Properties.Identity.columnName + ") >= 1 ");
			sql.append(" order by " + AddFriendTempDao.Properties.Time.columnName + " DESC ");
			sql.append(" ) b ");
			sql.append(" where a." + ContactDao.Properties.identity.columnName + " = b." + AddFriendTempDao.Properties.Identity.columnName + " ");
			sql.append(" and a." + ContactDao.Properties.hostKey.columnName + " = b." + AddFriendTempDao.Properties.HostKey.columnName + " ");
			// Because the outer query aggregates without GROUP BY, SQLite fills its bare identity,
			// nickname, name and time columns from one of the aggregated rows.
			sql.append(" order by b." + AddFriendTempDao.Properties.Time.columnName + " ASC) ");
		}
		// 直接在数据库上执行原始sql
		Cursor cursor = WeldabexApp.getInstance().getDaoSession().getDatabase().rawQuery(sql.toString(), new String[]{hostKey});
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String identity = cursor.getString(cursor.getColumnIndex(ContactDao.Properties.identity.columnName));
				String nickName = cursor.getString(cursor.getColumnIndex(ContactDao.Properties.nickName.columnName));
				String name = cursor.getString(cursor.getColumnIndex(ContactDao.Properties.name.columnName));
				long time = cursor.getLong(cursor.getColumnIndex(AddFriendTempDao.Properties.Time.columnName));
				int count = cursor.getInt(cursor.getColumnIndex(AddFriendTempDao.Properties.Count.columnName));
				// With no matching requests the aggregate still returns one row, with count 0 and
				// a null identity. This check then leaves content null, and the method returns
				// null.
				if (StringUtils.isNotBlank(identity)) {
					content = new ContentInfo();
					content.setNickname(identity);
					content.setSummary(nickName);
					content.setRemark(name);
					content.setUpdateTime(time);
					// The count of requesting identities (read as the new friends' unread count),
					// and the url carries the current host key.
					content.setCount(count);
					content.setUrl(hostKey);
				}
				// Only the first row is read; the aggregate yields a single row anyway.
				break;
			}
			cursor.close();
		}
		return content;
	}

	/**
	 * A null argument yields an empty ContentInfo. A null author or count is written back onto the
	 * passed entity as "" or 0, so the caller's Friend is changed. The count becomes the model's
	 * type, which getAddFriendsFromNewFriends reads back as the count.
	 */
	public ContentInfo getNewFriendFromAddFriendTemp(Friend addFriend)
	{
		AppLog.log(TAG, "getNewFriendFromAddFriendTemp");
		ContentInfo model = new ContentInfo();
		if (addFriend != null) {
			model.setUid(addFriend.getId());
			model.setNickname(addFriend.getTitle());
			if (addFriend.getAuthor() == null) {
				addFriend.setAuthor("");
			}
			model.setAvatar(addFriend.getAuthor());
			model.setUrl(addFriend.getTag());
			model.setTitle(addFriend.getContent());
			model.setUpdateTime(addFriend.getTimestamp());
			if (addFriend.getCount() == null) {
				addFriend.setCount(0);
			}
			model.setType(addFriend.getCount());
		}
		return model;
	}

	/**
	 * Copies only display fields from the contact. Unlike getNewFriendFromAddFriendTemp, it leaves
	 * uid, nickname, title and type unset.
	 */
	public ContentInfo getNewFriendFromContactModel(Contact contact)
	{
		AppLog.log(TAG, "getNewFriendFromContactModel");
		ContentInfo model = new ContentInfo();
		if (contact != null) {
			model.setTag(contact.getCity());
			model.setRemark(contact.getRemark());
			model.setSummary(contact.getNickName());
			model.setDescription(UserHelper.resolveNickName(contact.getUin(), contact.getNickName()));
			model.setUrl(contact.getLocalUin());
			model.setCount(contact.getPhotoCount());
			model.setTag(contact.getCity());
			UserProfile profile = contact.getProfile();
			if (profile != null)
				model.setPriority(profile.getCustomFace());
		}
		return model;
	}

	/**
	 * Reverse mapping for display models: nickname becomes the uin, url the local uin, and title
	 * the second nickname field. A fresh UserProfile carries only the custom face.
	 */
	public Contact getContactModelFromNewFriendModel(ContentInfo contentInfo)
	{
		AppLog.log(TAG, "getContactModelFromNewFriendModel");
		Contact contact = new Contact();
		if (contentInfo != null) {
			contact.setUin(contentInfo.getNickname());
			contact.setLocalUin(contentInfo.getUrl());
			contact.setLastSeenTime(contentInfo.getScore());
			contact.setExtra(contentInfo.getRemark());
			contact.setNickName(contentInfo.getSummary());
			contact.setPhotoCount(contentInfo.getCount());
			contact.setCity(contentInfo.getTag());
			contact.setNickname(contentInfo.getTitle());
			UserProfile profile = new UserProfile();
			profile.setCustomFace(contentInfo.getPriority());
			contact.setProfile(profile);
		}
		return contact;
	}

	/**
	 * Rebuilds temp-table entities from display models so deleteAll and editCount can act on them
	 * by key, with uid becoming the id. A count of -1 keeps each model's own type as its count,
	 * and any other value overrides all of them. For example, editCount(list, 0) writes count 0
	 * for every item.
	 */
	public ArrayList<Friend> getAddFriendsFromNewFriends(ArrayList<ContentInfo> contactInfos, int count)
	{
		AppLog.log(TAG, "getAddFriendsFromNewFriends");
		ArrayList<Friend> friends = new ArrayList<Friend>();
		int contactsSize = contactInfos.size();
		for (int i = 0; i < contactsSize; i++) {
			ContentInfo contactInfo = contactInfos.get(i);
			Friend addFriendTemp = new Friend();
			addFriendTemp.setContent(contactInfo.getTitle());
			addFriendTemp.setId(contactInfo.getUid());
			addFriendTemp.setAuthor(contactInfo.getAvatar());
			addFriendTemp.setTag(contactInfo.getUrl());
			addFriendTemp.setTitle(contactInfo.getNickname());
			addFriendTemp.setTimestamp(contactInfo.getUpdateTime());
			if (count != -1) {
				addFriendTemp.setCount(count);
			} else {
				addFriendTemp.setCount(contactInfo.getType());
			}
			friends.add(addFriendTemp);
		}
		return friends;
	}

	/**
	 * 删除给定的好友请求
	 */
	public synchronized void deleteAll(ArrayList<ContentInfo> contactInfos)
	{
		AppLog.log(TAG, "deleteAll");
		// greenDAO deletes each entity by its key inside one transaction, so rows are matched by
		// each model's uid.
		WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao()
				.deleteInTx(getAddFriendsFromNewFriends(contactInfos, -1));
	}

	public synchronized void editCount(ArrayList<ContentInfo> contactInfos, int count)
	{
		AppLog.log(TAG, "editCount：" + count);
		// Each row matched by uid is rewritten from its model's fields plus the given count,
		// inside one transaction.
		WeldabexApp.getInstance().getDaoSession().getAddFriendTempDao()
				.updateInTx(getAddFriendsFromNewFriends(contactInfos, count));
	}

}
