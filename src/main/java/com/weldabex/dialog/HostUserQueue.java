/*
 * Holds the signed-in user's Contact in a singleton and answers questions about that user.
 * getHostContact() loads the contact from the contact database by the stored login number when
 * none is cached, and setHostContactUser() stores it after checking its id. getHostName(),
 * getHostPoints(), getHostMoney() read hostContact directly without loading it, so one of the two
 * methods above must have set it first. Login number and device id are read fresh from
 * LoginPasswordStore and ServerKeyUtil on each call.
 */
package com.weldabex.dialog;

import com.weldabex.database.service.ContactService;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.UserProfile;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

/**
 * 本登陆用户的管理
 * 1、登陆用户的信息管理
 */
public class HostUserQueue {
    private static final String logTag = "TLHostUserQueue";

    private static final HostUserQueue INSTANCE = new HostUserQueue();
    /**
     * Volatile so a contact set under the lock in setHostContactUser() is seen by the
     * unsynchronized readers.
     */
    private volatile Contact hostContact = null;

    public static HostUserQueue getInstance() {
        return INSTANCE;
    }

    private void loadHostUserFromDb() {
        AppLog.log(logTag, "getHostUserInDb");
        String account = LoginPasswordStore.getLoginNumber();
        // With a blank login number nothing is loaded and hostContact stays null.
        if (StringUtils.isNotBlank(account))  {
            Contact contact = ContactService.getInstance().loadContactModel(account, true, true);
            // A missing contact is only logged, so getHostContact() returns null and retries the
            // database on the next call.
            if (contact != null) {
                AppLog.log(logTag, "getHostUserInDb contact不为null");
                setHostContactUser(contact);
            } else {
                AppLog.log(logTag, "getHostUserInDb contact为null");
            }
        }
    }

    /**
     * 设置本地用户的信息
     * @param contact
     */
    public synchronized void setHostContactUser(Contact contact) {
        AppLog.log(logTag, "setHostContactUser:" + contact);
        // Ids below 1 are rejected, for example 0; a null contact fails here with a
        // NullPointerException.
        if (contact.getId() < 1) {
            throw new IllegalStateException(
                    "contactId must be a positive number !!");
        }
        hostContact = contact;
    }

    public Contact getHostContact() {
        if (hostContact == null) {
            loadHostUserFromDb();
        }
        return hostContact;
    }

    /**
     * 获取本地用户的登录号码
     * @return
     */
    public String getUserId() {
        // Read from the login store each time, not from hostContact.
        return LoginPasswordStore.getLoginNumber();
    }

    /**
     * 获取本地用户的账号类型
     * @return
     */
    public long getDefaultType() {
        // Always 1, whatever the user.
        return 1L;
    }

    /**
     * 获取本地用户的HostKey
     * @return
     */
    public String getDeviceId() {
        return ServerKeyUtil.getHostKey();
    }

    /**
     * 获取本地用户的昵称
     * @return
     */
    public String getHostName() {
        return hostContact.getNickName();
    }

    /**
     * 获取本地用户的积分
     * @return
     */
    public int getHostPoints() {
        UserProfile profile = hostContact.getProfile();
        if (profile != null) {
            // A contact without a profile reports 0 points.
            return profile.getCredit();
        }
        return 0;
    }

    /**
     * 获取本地用户的金币
     * @return
     */
    public String getHostMoney() {
        AppLog.log(logTag, "getHostUserMoney");

        UserProfile profile = hostContact.getProfile();
        if (profile != null) {
            return profile.getMoney();
        }

        // Money is kept as a string, so the default is "0".
        return "0";
    }

    /**
     * 匹配设备ID
     * @param deviceId
     * @param timestamp
     * @return
     */
    public boolean matchesDevice(String deviceId, long timestamp) {
        // True only when the hash of the given id and timestamp equals the current host key string
        // exactly.
        String testId = ServerKeyUtil.hashWithTimestamp(deviceId, timestamp);
        return testId.equals(getDeviceId());
    }

    /**
     * 保存用户详情
     * @param detail
     */
    public void saveUserDetail(UserProfile detail) {
        AppLog.log(logTag, "saveUserDetail:" + detail);
        // With no host contact the detail is ignored, even when null; with one, a null detail
        // throws.
        if (hostContact != null) {
            if (detail == null) {
                throw new NullPointerException(" details cant be null!!");
            }
            // Ties the profile to the host contact id before attaching it; this method only
            // changes memory and calls no database service.
            detail.setContactId(hostContact.getId());
            hostContact.setProfile(detail);
        }
    }

}
