/*
 * Reads and writes the single login-status row kept per contact, converting between the UserStatus
 * model and the LoginInfoRecord entity. Lookups go through queryLoginInfo, which matches on
 * contactId and expects at most one row, so the save and update methods reuse the existing row or
 * its id instead of inserting a second. The converters copy the same twelve status fields, plus
 * the id in toLoginInfo and in toRecord when needId is true. The update methods differ in how many
 * of those fields they overwrite on an existing row.
 */
package com.weldabex.database.service;

import com.weldabex.WeldabexApp;
import com.weldabex.database.greendao.LoginInfoRecord;
import com.weldabex.database.greendao.UserLoginInfoDao;
import com.weldabex.module.model.UserStatus;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;

public class LoginInfoService {

    private static final String TAG = "TLUserLoginInfoService";

    /**
     * Built on the first getInstance call and then reused from this static field.
     */
    private static LoginInfoService instance = null;

    public static LoginInfoService getInstance() {
        if (instance == null) {
            instance = new LoginInfoService();
        }
        return instance;
    }

    private LoginInfoService() {

    }

    /**
     * 插入或更新
     */
    public long saveLoginInfo(UserStatus site, long contactId) {

        long siteId = 0;
        // A null site or a contactId below 1 returns 0 without touching the database.
        if (site == null || contactId < 1) {
            AppLog.log(TAG, "saveLoginInfo contactId:" + contactId);
            return siteId;
        }

        // The record is built without the site's id; taking the stored row's id makes
        // insertOrReplace overwrite that row, so this method does not add a second row for a
        // contact that already has one.
        LoginInfoRecord loginInfo = toRecord(site, false);
        LoginInfoRecord loginOld = queryLoginInfo(contactId);
        if (loginOld != null) {
            loginInfo.setId(loginOld.getId());
        }
        // Narrowed to int for the column; a value past Integer.MAX_VALUE wraps, e.g. 2147483648
        // becomes -2147483648.
        loginInfo.setContactId((int) contactId);
        // Returns the row id reported by insertOrReplace.
        siteId = WeldabexApp.getInstance().getDaoSession()
                .getUserLoginInfoDao().insertOrReplace(loginInfo);
        return siteId;
    }

    /**
     * 更新
     */
    public LoginInfoRecord updateLoginInfo(UserStatus status, long contactId) {
        LoginInfoRecord loginInfo;
        LoginInfoRecord record = queryLoginInfo(contactId);
        // A null status writes nothing and returns the stored row, which may be null.
        if (status != null) {
            if (record != null) {
                // On an existing row only these eight fields are replaced; ip, loginstr and
                // voipport keep their stored values. Without a row, a full record is built from
                // the status.
                record.setLevel(status.getLevel());
                record.setUserType(status.getUserType());
                record.setLevelEndDays(status.getLevelEndDays());
                record.setLordLevel(status.getLordLevel());
                record.setAccstat(status.getAccstat());
                record.setReceived(status.getReceived());
                record.setCompanyMgr(status.getCompanyMgr());
                record.setRichOrder(status.getRichOrder());
                loginInfo = record;
            } else {
                loginInfo = toRecord(status, false);
            }
            loginInfo.setContactId((int) contactId);
            WeldabexApp.getInstance().getDaoSession().getUserLoginInfoDao().insertOrReplace(loginInfo);
            return loginInfo;
        }
        return record;
    }

    public LoginInfoRecord updateAccstatAndReceived(int accstat, String received, long contactId) {
        LoginInfoRecord record = queryLoginInfo(contactId);
        if (record != null) {
            // Nothing is written unless a row exists and contactId is positive; update, unlike
            // insertOrReplace, needs the row to exist already.
            if (contactId > 0) {
                record.setAccstat(accstat);
                record.setReceived(received);
                record.setContactId((int) contactId);
                WeldabexApp.getInstance().getDaoSession().getUserLoginInfoDao().update(record);
                return record;
            }
        }
        return record;
    }

    /**
     * 更新登录信息
     * 只更新level 和ip 2个字段
     */
    public LoginInfoRecord updateLoginInfoBasic(UserStatus site, long contactId) {
        LoginInfoRecord record = queryLoginInfo(contactId);
        LoginInfoRecord loginInfo;
        if (site != null) {
            if (record != null) {
                // Only level and ip change on an existing row; a missing row is created from every
                // status field, as in updateLoginInfo.
                record.setLevel(site.getLevel());
                record.setIp(site.getIp());
                loginInfo = record;
            } else {
                loginInfo = toRecord(site, false);
            }
            loginInfo.setContactId((int) contactId);
            WeldabexApp.getInstance().getDaoSession().getUserLoginInfoDao().insertOrReplace(loginInfo);
            return loginInfo;
        }
        return record;
    }

    /**
     * 判断是否存在
     */
    public boolean hasLoginInfo(long contactId) {
        // An in-condition with one value matches the same rows as equality on contactId.
        long count = WeldabexApp.getInstance().getDaoSession()
                .getUserLoginInfoDao().queryBuilder()
                .where(UserLoginInfoDao.Properties.contactId.in(contactId))
                .count();
        return count > 0;
    }

    public long getContactId(long contactId) {
        // Returns the login row's own primary key for the given contact, not a contact id, or 0
        // when there is no row.
        LoginInfoRecord record = WeldabexApp.getInstance().getDaoSession().getUserLoginInfoDao().queryBuilder()
                .where(UserLoginInfoDao.Properties.contactId.in(contactId)).unique();
        if (record != null) {
            return record.getId();
        }
        return 0;
    }

    /**
     * 获取用户site
     */
    public LoginInfoRecord queryLoginInfo(long contactId) {
        // unique() returns null for no match and throws when several rows share the contactId,
        // which is why the writers reuse the existing row or its id.
        return WeldabexApp.getInstance().getDaoSession()
                .getUserLoginInfoDao().queryBuilder()
                .where(UserLoginInfoDao.Properties.contactId.in(contactId))
                .unique();
    }

    /**
     * 获取record
     */
    public LoginInfoRecord toRecord(UserStatus site, boolean needId) {
        // A null site gives a null record. Every caller in this class passes false for needId and
        // either edits the stored row or takes its id when one exists.
        LoginInfoRecord record = null;
        if (site != null) {
            record = new LoginInfoRecord();
            if (needId) {
                record.setId(site.getId());
            }
            record.setAccstat(site.getAccstat());
            record.setCompanyMgr(site.getCompanyMgr());
            // The save and update callers overwrite this with the contactId they were given.
            record.setContactId(site.getContactId());
            record.setIp(site.getIp());
            record.setLevel(site.getLevel());
            record.setLevelEndDays(site.getLevelEndDays());
            record.setLoginstr(site.getLoginstr());
            record.setLordLevel(site.getLordLevel());
            record.setReceived(site.getReceived());
            record.setRichOrder(site.getRichOrder());
            record.setUserType(site.getUserType());
            record.setVoipport(site.getVoipport());
        }
        return record;
    }

    public UserStatus toLoginInfo(LoginInfoRecord record) {
        UserStatus site = null;
        if (record != null) {
            site = new UserStatus();
            // A null record gives a null status; the record id is converted with NumberUtil.toInt
            // for the model.
            site.setId(NumberUtil.toInt(record.getId()));
            site.setAccstat(record.getAccstat());
            site.setCompanyMgr(record.getCompanyMgr());
            site.setContactId(record.getContactId());
            site.setIp(record.getIp());
            site.setLevel(record.getLevel());
            site.setLevelEndDays(record.getLevelEndDays());
            site.setLoginstr(record.getLoginstr());
            site.setLordLevel(record.getLordLevel());
            site.setReceived(record.getReceived());
            site.setRichOrder(record.getRichOrder());
            site.setUserType(record.getUserType());
            site.setVoipport(record.getVoipport());
        }
        return site;
    }
}
