package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.Announcement;
import com.weldabex.database.greendao.ChildAccountDao;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

import java.util.List;

/**
 * Child-account rows are Announcement entities, scoped by pid and the current account's host key.
 */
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
	 * Returns every child of pid under the current host key, sorted by the remark column.
	 */
	public List<Announcement> getChildAccountsByPid(int pid)
	{
		ChildAccountDao dao = getDao();
		a.a.a.d.h<Announcement> query = dao.m();
		query.a(ChildAccountDao.Properties.pid.a(pid),
				ChildAccountDao.Properties.hostKey.a((Object) ServerKeyUtil.getHostKey()));
		query.b(ChildAccountDao.Properties.remark);
		return query.d();
	}

	/**
	 * Returns the single row matching pid, host key and uin, or null when none matches.
	 */
	public Announcement getChildAccount(int pid, String uin)
	{
		ChildAccountDao dao = getDao();
		a.a.a.d.h<Announcement> query = dao.m();
		query.a(ChildAccountDao.Properties.pid.a(pid),
				ChildAccountDao.Properties.hostKey.a((Object) ServerKeyUtil.getHostKey()),
				ChildAccountDao.Properties.uin.a((Object) uin));
		return query.h();
	}

	/**
	 * 根据Pid 查询其子账号信息
	 * @param pid
	 * @param uin
	 * @return
	 */
	public synchronized Contact getChildAccountByPid(int pid, String uin)
	{
		AppLog.log(TAG, "getChildAccountByPid :" + pid);

		Contact contact = null;
		ChildAccountDao dao = getDao();
		a.a.a.d.h<Announcement> query = dao.m();
		query.a(ChildAccountDao.Properties.pid.a(pid),
				ChildAccountDao.Properties.hostKey.a((Object) ServerKeyUtil.getHostKey()),
				ChildAccountDao.Properties.uin.a((Object) uin));

		Announcement child = query.h();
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
		// A null model throws. The result comes from insertOrReplace and is always 0.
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
		Announcement child = getChildAccount(childAccount.getPid(), childAccount.getUin());
		ChildAccountDao dao = getDao();

		if (child != null) {
			childAccount.setId(child.getId());
		}
		dao.g(childAccount);
		return contactId;
	}

	public synchronized long insertChildAccount(Announcement childAccount)
	{
		ChildAccountDao dao = getDao();
		return dao.e(childAccount);
	}

	public synchronized void deleteChildAccount(Announcement childAccount)
	{
		ChildAccountDao dao = getDao();
		dao.h(childAccount);
	}

	public synchronized void updateChildAccount(Announcement childAccount)
	{
		ChildAccountDao dao = getDao();
		dao.k(childAccount);

	}

	/**
	 * 根据 Pid 删除
	 * @param pid
	 */
	public synchronized void deleteChildAccountsByPid(int pid)
	{
		AppLog.log(TAG, "deleteChildAcountByPid:" + pid);
		// Each row is deleted through the synchronized deleteChildAccount. Re-entering the same
		// monitor is allowed, so there is no deadlock.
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
			dao.h(account);
		}
	}

	/**
	 * The pid fills both the last seen time and the pid string, and nick fills both nick and the
	 * profile's native place. The profile fields rely on getProfile being non-null on a new
	 * Contact.
	 */
	public Contact toContactModel(Announcement childAccount)
	{
		Contact contact = new Contact();
		contact.setHostKey(childAccount.getHostKey());
		contact.setUin(childAccount.getUin());
		contact.setLastSeenTime(childAccount.getPid());
		contact.setPid(String.valueOf(childAccount.getPid()));
		if (childAccount.getNick() != null) {
			contact.setNick(childAccount.getNick());
		}
		if (childAccount.getCustomFace() != null) {
			contact.getProfile().setCustomFace(childAccount.getCustomFace());
		}
		if (childAccount.getLocale() != null) {
			contact.getProfile().setLocale(childAccount.getLocale());
		}
		if (childAccount.getLevel() != null) {
			contact.getProfile().setLevel(childAccount.getLevel());
		}
		if (childAccount.getNick() != null) {
			contact.getProfile().setNativePlace(childAccount.getNick());
		}
		if (childAccount.getLevelRich() != null) {
			contact.getProfile().setLevelRich(childAccount.getLevelRich());
		}
		if (childAccount.getFriendCount() != null) {
			contact.getProfile().setFriendCount(childAccount.getFriendCount());
		}
		if (childAccount.getMoney() != null) {
			contact.getProfile().setMoney(childAccount.getMoney());
		}
		if (childAccount.getRemark() != null) {
			// The remark must hold a decimal number. Otherwise Long.parseLong throws
			// NumberFormatException.
			contact.setScore(Long.parseLong(childAccount.getRemark()));
		}
		return contact;
	}

	/**
	 * The host key goes into body, uid into id, uin into title and nick into url. The contact
	 * score is stored as a decimal string, so 42 becomes "42".
	 */
	public Announcement toChildAccount(Contact contact)
	{
		Announcement child = new Announcement();
		child.setBody(contact.getHostKey());
		child.setId(contact.getUid());
		child.setTitle(contact.getUin());
		child.setUrl(contact.getNick());

		child.setPriority(contact.getProfile().getCustomFace());
		child.setCreated(contact.getProfile().getCreated());
		child.setSender(contact.getProfile().getSender());
		child.setRank(contact.getProfile().getRank());
		child.setLevel(contact.getProfile().getLevel());
		child.setScore(contact.getProfile().getScore());
		child.setUpdated(String.valueOf(contact.getScore()));

		return child;
	}

}
