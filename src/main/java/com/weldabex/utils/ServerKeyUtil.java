/*
 * Keeps the session key, host key and server time in static fields backed by CommonPreferences,
 * plus small helpers that combine timestamps and hashes. Session and host key getters reload from
 * preferences when the cached value is empty, and the server time getter does so when isEmpty2
 * reports it empty; the host key and server time setters update both copies.
 */
package com.weldabex.utils;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.model.Contact;

public class ServerKeyUtil {
    private static final String TAG = "ServerKeyUtil";
    private static String sessionKey = null;
    private static String hostKey = null;
    private static long serverTime = 0L;

    /**
     * Adds the parsed timestamp to the current time, e.g. "1000" at now 5000 gives "6000".
     */
    public static String signWithTimestamp(String timestamp) {
        return String.valueOf(NumberUtil.parseLong(timestamp) + DateUtil.getNowMillis());
    }

    public static String hashWithTimestamp(String hash, long timestamp) {
        long diff = timestamp;
        // Hashes the concatenation, e.g. "ab" and 42 give md5("ab42").
        return Md5Utils.md5(hash + diff);
    }

    public static String prependHostKey(String key) {
        return getHostKey() + key;
    }

    public static void setSessionKey(String key) {
        // An empty key leaves memory null and stores "", so getSessionKey then reloads "" from
        // preferences.
        sessionKey = null;
        if (StringUtils.isNullOrEmpty(key)) {
            CommonPreferences.getInstance().putString("SessionKey", "");
        } else {
            sessionKey = key;
            CommonPreferences.getInstance().putString("SessionKey", key);
        }
    }

    public static String getSessionKey() {
        if (StringUtils.isNullOrEmpty(sessionKey)) {
        	sessionKey = CommonPreferences.getInstance().getString("SessionKey", "");
        }
        return sessionKey;
    }

    public static String getHostKey() {
        if (StringUtils.isNullOrEmpty(hostKey)) {
        	hostKey = CommonPreferences.getInstance().getString("HostKey", "");
        }
        return hostKey;
    }

    public static void setHostKey(String key) {
        hostKey = key;
        CommonPreferences.getInstance().putString("HostKey", key);
    }

    public static long getServerTime() {
        if (StringUtils.isEmpty2(Long.valueOf(serverTime))) {
        	serverTime = CommonPreferences.getInstance().getLong("ServerTime", 0L);
        }
        return serverTime;
    }

    public static void setServerTime(long stime) {
    	serverTime = stime;
        CommonPreferences.getInstance().putLong("ServerTime", stime);
    }

    public static void clearSession() {
        setSessionKey("");
    }

    // 登陆用户hostkey为空时补上
    public static void applyHostKey(Contact c) {
        // Fills the contact's local uin only when it is empty, so an existing value is kept.
        if (StringUtils.isNullOrEmpty(c.getLocalUin())) {
            c.setLocalUin(getHostKey());
        }
    }
}
