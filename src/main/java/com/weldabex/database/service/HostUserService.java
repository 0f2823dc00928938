/*
 * Keeps the logged-in host's contact in step between the database and the in-memory HostUserQueue.
 * The save methods fill a missing localUin with the host key, write the contact through
 * ContactService, store its login status through LoginInfoService and then put a contact object
 * into the queue. The version, money, custom-face and level setters change the contact cached in
 * the queue and persist it with updateContact, so they write nothing while the queue holds no
 * host. The version getters instead load the contact by uin and read the user-info version from
 * note and the friend-list version from birthday.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.LoginInfoRecord;
import com.weldabex.database.greendao.UserLoginInfoDao;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.module.model.UserStatus;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

public class HostUserService {

	private static final String TAG = "HostUserService";

	/**
	 * Volatile so the double-checked lock in getInstance hands other threads a fully built
	 * instance.
	 */
	private static volatile HostUserService instance = null;

	private HostUserService() {

	}

	public static HostUserService getInstance() {
		if (instance == null) {
			synchronized (HostUserService.class) {
				if (instance == null) {
					instance = new HostUserService();
				}
			}
		}
		return instance;
	}

	/**
	 * 保存登录包返回的数据
	 */
	public long saveHostLoginUserInfo(Contact contact) {
		// A null contact writes nothing and returns 0 as the id.
		if (contact == null) {
			return 0;
		}
		AppLog.log(TAG, "saveHostLoginUserInfo 保存登录包返回的数据-->" + contact);

		long contactId = 0;
		// The uin is read here. The database lookup and the reload
		// into memory both use the uin that came with the contact.
		String uinTem = contact.getUin();
		// Filled before any save so the stored row carries the current host key.
		if (StringUtils.isNullOrEmpty(contact.getLocalUin())) {
			contact.setLocalUin(ServerKeyUtil.getHostKey());
		}

		//获取当前数据库的数据
		Contact daoUser = ContactService.getInstance().loadContactModel(uinTem, true, false);

		// When a row for this uin exists, only birthday and note (the friend-list and user-info
		// versions) are copied from the incoming contact; the stored row's other fields are saved
		// as they were loaded.
		if (daoUser != null) {
			daoUser.setBirthday(contact.getBirthday());
			daoUser.setNote(contact.getNote());
			//保存至数据库
			contactId = ContactService.getInstance().saveContact(daoUser, true);
		} else {
			contactId = ContactService.getInstance().saveContact(contact, true);
		}
		// The id goes back onto the caller's contact and its profile on both branches, so the
		// caller sees the database id even when the stored row was the one saved.
		contact.setId(contactId);

		if (contact.getProfile() != null) {
			contact.getProfile().setContactId(contactId);
		}

		//save site登录账号信息
		LoginInfoService.getInstance().saveLoginInfo(contact.getSite(), contactId);

		//保存用户至内存
		Contact contactTem = ContactService.getInstance().getContactModel(uinTem);
		// saveLoginInfo just above skips the write when the site is null or the id is below 1. The
		// queue then gets the contact reread by uin, not the caller's object.
		HostUserQueue.getInstance().setHostContactUser(contactTem);
		return contactId;
	}

	/**
	 * 保存用户信息至数据库+内存
	 */
	public void saveHost(Contact host) {
		AppLog.log(TAG, "saveHost：" + host);
		// host must not be null; it is dereferenced here before any check.
		String localUin = host.getLocalUin();
		// The reload below uses the incoming uin.
		String uin = host.getUin();

		if (StringUtils.isNullOrEmpty(localUin)) {
			host.setLocalUin(ServerKeyUtil.getHostKey());
		}

		//更新用户信息
		ContactService.getInstance().saveContact(host, true);

		//保存用户至内存
		Contact contactTem = ContactService.getInstance().getContactModel(uin);
		// As in saveHostLoginUserInfo, the queue receives the contact reread by uin rather than
		// the object passed in.
		HostUserQueue.getInstance().setHostContactUser(contactTem);
	}

	/**
	 * 登录之后保存用户详情数据至数据库+内存，可选保存site和相册
	 */
	public synchronized long saveHostUserInfo(Contact contact, boolean mUpdateSite, boolean saveAlbums) {

		if (contact == null) {
			return 0;
		}

		AppLog.log(TAG, "saveHostUserInfo 登录保存HTTP详情数据-->" + contact.getUin());

		// A version of 0 or below becomes 1, e.g. 0 becomes 1 while 3 stays 3. This and the
		// localUin default only reach the database on the insert branch, since the update branch
		// copies a fixed field list onto the cached host.
		long version = contact.getVersion();
		if (version <= 0) {
			contact.setVersion(1);
		}

		String localUin = contact.getLocalUin();
		if (StringUtils.isNullOrEmpty(localUin)) {
			contact.setLocalUin(ServerKeyUtil.getHostKey());
		}

		//获取主播信息
		Contact daoUserTem = HostUserQueue.getInstance().getHostContact();
		long contactId = 0;
		// With a cached host, the listed fields are copied onto that object and it is updated in
		// place, keeping its id. An id of 0 is only logged; 0 then goes to the site update and is
		// returned.
		if (daoUserTem != null) {
			if (daoUserTem.getId() == 0) {
				AppLog.log(TAG, "获取到的联系人id为空uin:" + daoUserTem.getUin());
			}
			contactId = daoUserTem.getId();
			daoUserTem.setNickname(contact.getNickname());
			daoUserTem.setAvatarUrl(contact.getAvatarUrl());
			daoUserTem.setMessageCount(contact.getMessageCount());
			daoUserTem.setExtra(contact.getExtra());
			daoUserTem.setPhotoCount(contact.getPhotoCount());
			daoUserTem.setAddTime(contact.getAddTime());
			daoUserTem.setScore(contact.getScore());
			daoUserTem.setCity(contact.getCity());
			daoUserTem.setRemark(contact.getRemark());
			daoUserTem.setNote(contact.getNote());
			daoUserTem.setLastLoginTime(contact.getLastLoginTime());

			//保存 updateContactBasic
			ContactService.getInstance().updateContact(daoUserTem);
			AppLog.log(TAG, "saveHostUserInfo 更新保存HTTP详情数据...-->contactId-->" + daoUserTem.getId());
		} else {
			//保存至数据库
			contactId = ContactService.getInstance().saveContact(contact, true); //存入至数据库
			contact.setId(contactId);
			AppLog.log(TAG, "saveHostUserInfo 插入保存HTTP详情数据...-->contactId-->" + contactId);
		}

		//save site
		if (mUpdateSite) {
			// The site is taken from the incoming contact even when the cached host was the one
			// updated; updateLoginInfo writes nothing for a null site.
			LoginInfoService.getInstance().updateLoginInfo(contact.getSite(), contactId);
		}

		//保存相册
		if (saveAlbums) {
			UserAlbumsService.getInstance().insertAlbums(contact.getTags());
		}

		//保存用户至内存
		if (daoUserTem == null) {
			HostUserQueue.getInstance().setHostContactUser(contact);
		} else {
			HostUserQueue.getInstance().setHostContactUser(daoUserTem);
		}
		return contactId;
	}

	/**
	 * 设置用户账号数据Version版本号
	 */
	public synchronized void setHostUserInfoVerAndFrVer(String userInfoVer, String friendListVer) {
		AppLog.log(TAG, "setHostUserInfoVerAndFrVer userInfoVer:" + userInfoVer + ";friendListVer:" + friendListVer);
		// A null friend-list version is stored as "0", while a null user-info version is stored as
		// is.
		Contact contact = HostUserQueue.getInstance().getHostContact();
		if (contact != null) {
			contact.setNote(userInfoVer);
			contact.setBirthday(friendListVer == null ? "0" : friendListVer);
			ContactService.getInstance().updateContact(contact);
		}
	}

	/**
	 * 只修改用户版本号
	 */
	public synchronized void setHostUserInfoVer(String userInfoVer) {
		AppLog.log(TAG, "setHostUserInfoVer userInfoVer:" + userInfoVer);
		Contact contact = HostUserQueue.getInstance().getHostContact();
		if (contact != null) {
			contact.setNote(userInfoVer);
			ContactService.getInstance().updateContact(contact);
		} else {
			AppLog.log(TAG, "setHostUserInfoVer but contact is null");
		}
	}

	/**
	 * 只修改用户好友列表版本号
	 */
	public synchronized void setHostUserFriendVer(String friendListVer) {
		AppLog.log(TAG, "setHostUserFriendVer friendListVer:" + friendListVer);
		Contact contact = HostUserQueue.getInstance().getHostContact();
		if (contact != null) {
			contact.setBirthday(friendListVer);
			ContactService.getInstance().updateContact(contact);
		} else {
			AppLog.log(TAG, "setHostUserFriendVer but contact is null");
		}
	}

	/**
	 * 设置用户money(金币数据)
	 */
	public synchronized void setHostUserMoney(String money) {
		AppLog.log(TAG, "setHostUserMoney money:" + money);
		Contact contact = HostUserQueue.getInstance().getHostContact();
		// Money lives in the profile; a host without a profile is left unchanged.
		if (contact != null) {
			UserProfile userDetails = contact.getProfile();
			if (userDetails != null) {
				userDetails.setMoney(money);
				contact.setProfile(userDetails);
				ContactService.getInstance().updateContact(contact);
			} else {
				AppLog.log(TAG, "setHostUserMoney but userDetails is null");
			}
		}
	}

	/**
	 * 设置自定义表情版本号
	 */
	public synchronized void setHostUserCustomFace(int customFaceVer) {
		AppLog.log(TAG, "setHostUserCustomFace,customFaceVer:" + customFaceVer);
		Contact contact = HostUserQueue.getInstance().getHostContact();
		if (contact != null) {
			// Same rules as setHostUserMoney, for the custom-face version.
			UserProfile userDetails = contact.getProfile();
			if (userDetails != null) {
				userDetails.setCustomFace(customFaceVer);
				contact.setProfile(userDetails);
				ContactService.getInstance().updateContact(contact);
			} else {
				AppLog.log(TAG, "setHostUserCustomFace but userDetails is null");
			}

		}
	}

	/**
	 * 获取用户数据版本号
	 *
	 * @param uin 用户Uin(账号)
	 * @return version String
	 */
	public String getHostUserInfoVer(String uin) {
		AppLog.log(TAG, "getHostUserInfoVer,uin:" + uin);
		// "0" is returned only when no contact is stored for the uin; a stored contact returns its
		// note even if that is null.
		String version = "0";
		//获取用户信息
		Contact contact = ContactService.getInstance().loadContactModel(uin, false, false);
		if (contact != null) {
			version = contact.getNote();
		}
		return version;
	}

	/**
	 * 用户好友列表 friendVer
	 *
	 * @param uin 用户账号
	 * @return friendVer String
	 */
	public String getHostUserFriendVer(String uin) {
		// Same pattern as getHostUserInfoVer, but reads birthday.
		String version = "0";
		//获取用户信息
		Contact contact = ContactService.getInstance().loadContactModel(uin, false, false);
		if (contact != null) {
			version = contact.getBirthday();
		}
		return version;
	}

	/**
	 * 获取自定义表情版本号
	 *
	 * @param uin 账号
	 * @return version int
	 */
	public int getHostUserCustomFaceVer(String uin) {
		// 0 when there is no contact or no profile.
		int version = 0;

		//获取用户信息
		Contact contact = ContactService.getInstance().loadContactModel(uin, true, false);
		if (contact != null) {
			UserProfile user = contact.getProfile();
			if (user != null) {
				version = user.getCustomFace();
			}
		}
		return version;
	}

	/**
	 * 获取用户及其登录信息
	 */
	public Contact getHostUser(String uin) {
		Contact contact = ContactService.getInstance().getContactModel(uin);
		if (contact != null) {
			// unique() returns null for no login row and throws when several share the contact id.
			// Without a row the site is set to null, replacing any site the contact held.
			LoginInfoRecord record = WeldabexApp.getInstance().getDaoSession().getUserLoginInfoDao().queryBuilder()
					.where(UserLoginInfoDao.Properties.contactId.eq(contact.getId())).unique();
			UserStatus site = (record != null ? LoginInfoService.getInstance().toLoginInfo(record) : null);
			contact.setSite(site);
		}
		return contact;
	}

	/**
	 * 设置loginex包信息
	 */
	public void setHostUserLevelValue(String money,
									  int chlv,
									  String nickname,
									  String huanying,
									  int wealthLevel,
									  int chargeFlag,
									  String currency,
									  String email) {
		AppLog.log(TAG, "setHostUserLevelValue");
		Contact host = HostUserQueue.getInstance().getHostContact();
		if (host != null) {
			UserProfile userDetails = host.getProfile();
			// Without a profile nothing is changed or saved.
			if (null == userDetails) {
				return;
			}

			// These five values are overwritten even with null, while currency and email below
			// keep their old values when the new one is blank.
			userDetails.setMoney(money);
			userDetails.setCharmLevel(chlv);
			userDetails.setAlias(nickname);
			userDetails.setAvatarFrame(huanying);
			userDetails.setWealthLevel(wealthLevel);

			if (StringUtils.isNotBlank(currency)) {
				userDetails.setCurrency(currency);
			}

			if (StringUtils.isNotBlank(email)) {
				userDetails.setEmail(email);
			}

			host.setProfile(userDetails);

			ContactService.getInstance().updateContact(host);
		}
	}

	/**
	 * 设置用户账号状态和received
	 */
	public void setHostUserAccstatAndReceived(int accstat, String received) {
		AppLog.log(TAG, "setHostUserAccstatAndReceived");
		//获取主播信息
		Contact host = HostUserQueue.getInstance().getHostContact();
		// LoginInfoService writes only when a login row exists for this id and the id is above 0.
		if (host != null) {
			LoginInfoService.getInstance()
					.updateAccstatAndReceived(accstat, received, host.getId());
		}
	}
}
