/*
 * Stores the child accounts of a parent id (pid) in the child-account table, using Announcement
 * entities whose generic fields carry Contact data. Each lookup filters on pid and the current
 * host key, and single-account lookups also filter on the child's uin, which is kept in title.
 * toChildAccount and toContactModel define the field mapping. Saving goes from model to entity to
 * insertOrReplace, which reuses an existing row's id so that each pid and uin keep one row per
 * account.
 */
package com.weldabex.database.service;

import de.greenrobot.dao.query.QueryBuilder;
import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.greendao.ChildAccountDao;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

import java.util.List;

public class ChildAccountDaoHelper {

	private static final String TAG = "ChildAccountDaoHelper";

	private static ChildAccountDaoHelper instance;

	public static ChildAccountDaoHelper getInstance()
	{
		if (instance == null) {
			instance = new ChildAccountDaoHelper();
		}
		return instance;

	}

	private ChildAccountDaoHelper()
	{

	}

	private ChildAccountDao getDao()
	{
		return WeldabexApp.getInstance().getDaoSession().getChildAccountDao();
	}

	/**
	 * Returns every child of the pid for the current account, sorted by the remark column in
	 * descending order.
	 */
	public List<Announcement> getChildAccountsByPid(int pid)
	{
		ChildAccountDao dao = getDao();
		QueryBuilder<Announcement> query = dao.queryBuilder();
		query.where(ChildAccountDao.Properties.pid.eq(pid),
				ChildAccountDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()));
		query.orderDesc(ChildAccountDao.Properties.remark);
		return query.list();
	}

	/**
	 * unique() gives null when no row matches and throws when several rows match.
	 */
	public Announcement getChildAccount(int pid, String uin)
	{
		ChildAccountDao dao = getDao();
		QueryBuilder<Announcement> query = dao.queryBuilder();
		query.where(ChildAccountDao.Properties.pid.eq(pid),
				ChildAccountDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
				ChildAccountDao.Properties.uin.eq(uin));
		return query.unique();
	}

	/**
	 * 根据Pid 查询其子账号信息
	 * @param pid
	 * @param uin
	 * @return
	 */
	public synchronized Contact getChildAccountByPid(int pid, String uin)
	{
		// Same lookup as getChildAccount, returned as a Contact, or null when no row matches.
		AppLog.log(TAG, "getChildAccountByPid :" + pid);

		Contact contact = null;
		ChildAccountDao dao = getDao();
		QueryBuilder<Announcement> query = dao.queryBuilder();
		query.where(ChildAccountDao.Properties.pid.eq(pid),
				ChildAccountDao.Properties.hostKey.eq(ServerKeyUtil.getHostKey()),
				ChildAccountDao.Properties.uin.eq(uin));

		Announcement child = query.unique();
		if (child != null) {
			contact = toContactModel(child);
		}
		return contact;

	}

	/**
	 * 保存单个Contact<br/>
	 * @param model
	 * @return
	 */
	public synchronized long saveChildAccountModel(Contact model)
	{
		// A null model fails at once with an exception instead of being skipped.
		if (model == null) {
			throw new NullPointerException(" model cant be null!!");
		}
		Announcement account = toChildAccount(model);
		return insertOrReplace(account);
	}

	/**
	 * 保存或更新操作<br/>
	 * @param childAccount
	 * @return 总是返回0
	 */
	public synchronized long insertOrReplace(Announcement childAccount)
	{
		AppLog.log(TAG, "insertOrReplace :" + childAccount);
		long contactId = 0;
		// Type holds the pid and title holds the uin (see toChildAccount), so this finds the
		// stored row for the same child. Copying its id makes insertOrReplace overwrite that row
		// instead of adding a second one.
		Announcement child = getChildAccount(childAccount.getType(), childAccount.getTitle());
		ChildAccountDao dao = getDao();

		if (child != null) {
			childAccount.setId(child.getId());
		}
		dao.insertOrReplace(childAccount);
		return contactId;
	}

	public synchronized long insertChildAccount(Announcement childAccount)
	{
		ChildAccountDao dao = getDao();
		// Returns the new row id from greenDAO's insert. Unlike insertOrReplace, it does not check
		// for an existing row first.
		return dao.insert(childAccount);
	}

	public synchronized void deleteChildAccount(Announcement childAccount)
	{
		ChildAccountDao dao = getDao();
		dao.delete(childAccount);
	}

	public synchronized void updateChildAccount(Announcement childAccount)
	{
		ChildAccountDao dao = getDao();
		dao.update(childAccount);

	}

	/**
	 * 根据 Pid 删除
	 * @param pid
	 */
	public synchronized void deleteChildAccountsByPid(int pid)
	{
		AppLog.log(TAG, "deleteChildAcountByPid:" + pid);
		// Deletes one row at a time through deleteChildAccount, covering only this pid's rows
		// under the current host key.
		List<Announcement> list = getChildAccountsByPid(pid);
		if (list != null) {
			for (Announcement account : list) {
				deleteChildAccount(account);
			}
		}
	}

	/**
	 * 根据pid和子账号标识删除子账号 <br/>
	 * @param pid
	 * @param childName 子账号标识
	 */
	public synchronized void deleteChildAccountByPidAndName(int pid, String childName)
	{
		Announcement account = getChildAccount(pid, childName);
		if (account != null) {
			ChildAccountDao dao = getDao();
			dao.delete(account);
		}
	}

	public Contact toContactModel(Announcement childAccount)
	{
		Contact contact = new Contact();
		// Body holds the local uin, title the uin, and type the pid. Type is also copied into the
		// last-seen time and, as text, into the site key. Url fills both nickname setters and the
		// native place.
		contact.setLocalUin(childAccount.getBody());
		contact.setUin(childAccount.getTitle());
		contact.setLastSeenTime(childAccount.getType());
		contact.setPid(childAccount.getType());
		contact.setSiteKey(String.valueOf(childAccount.getType()));
		if (childAccount.getUrl() != null) {
			contact.setNickName(childAccount.getUrl());
			contact.setNickname(childAccount.getUrl());
		}
		if (childAccount.getPriority() != null) {
			contact.getProfile().setCustomFace(childAccount.getPriority());
		}
		if (childAccount.getCreated() != null) {
			contact.getProfile().setLocale(childAccount.getCreated());
		}
		if (childAccount.getLevel() != null) {
			contact.getProfile().setLevel(childAccount.getLevel());
		}
		if (childAccount.getUrl() != null) {
			contact.getProfile().setNativePlace(childAccount.getUrl());
		}
		if (childAccount.getRank() != null) {
			contact.getProfile().setLevelRich(childAccount.getRank());
		}
		if (childAccount.getScore() != null) {
			contact.getProfile().setFriendCount(childAccount.getScore());
		}
		if (childAccount.getSender() != null) {
			contact.getProfile().setMoney(childAccount.getSender());
		}
		if (childAccount.getUpdated() != null) {
			// Updated holds the score as text, written by toChildAccount with String.valueOf. A
			// non-numeric value makes Long.parseLong throw NumberFormatException.
			contact.setScore(Long.parseLong(childAccount.getUpdated()));
		}
		return contact;
	}

	public Announcement toChildAccount(Contact contact)
	{
		Announcement child = new Announcement();
		child.setBody(contact.getLocalUin());
		// The contact's id becomes the entity id, but insertOrReplace replaces it with the stored
		// row's id when a row for the same pid and uin exists.
		child.setId(contact.getId());
		child.setTitle(contact.getUin());
		child.setType(contact.getPid());
		child.setUrl(contact.getNickName());

		child.setPriority(contact.getProfile().getCustomFace());
		child.setCreated(contact.getProfile().getLocale());
		child.setSender(contact.getProfile().getMoney());
		child.setRank(contact.getProfile().getLevelRich());
		child.setLevel(contact.getProfile().getLevel());
		child.setScore(contact.getProfile().getFriendCount());
		child.setUpdated(String.valueOf(contact.getScore()));

		return child;
	}

}
