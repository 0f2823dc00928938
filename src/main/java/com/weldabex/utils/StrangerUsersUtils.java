/*
 * Tracks users by id, each with a relation type, an add time and a last-seen value, in a
 * serialized map stored per host key, and answers whether a user counts as a friend. The map is
 * loaded lazily on first use. saveNewUser and removeExpiredUsers write the map back, while
 * removeUser and tryRemoveUser change only memory until the next save. Expiry drops stranger
 * records at least seven days old from both the map and the contact database.
 */
package com.weldabex.utils;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.nearby.ContactLogic;
import com.weldabex.module.user.FriendInfo;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 陌生用户记录及过期清理。
 */
public class StrangerUsersUtils {
    protected final static String TAG = "TLStrangerUsersUtils";

    private final static StrangerUsersUtils INSTANCE = new StrangerUsersUtils();

    private HashMap<String, Object> usersMap = null;

    private File cacheFile = null;

    public static StrangerUsersUtils getInstance() {
        return INSTANCE;
    }

    /**
     * One file per host key, named after that key, in the files data directory.
     */
    private String getCacheFileName() {
        String local = ServerKeyUtil.getHostKey();
        String dir = SdFileUtil.getInstance().getFilesDirectory();
        dir = SdFileUtil.getInstance().getDataDir(dir);
        return dir + local + ".dat";
    }

    /**
     * Built once and reused, so the path follows whichever host key was current at first use.
     */
    private File getCacheFile() {
        if (cacheFile == null) {
            cacheFile = new File(getCacheFileName());
        }
        return cacheFile;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getUsersMap() {
        // Falls back to an empty map when loading returns null, so callers never get null.
        if (usersMap == null) {
            if (getCacheFile() != null) {
                usersMap = (HashMap<String, Object>) WeldabexApp.getInstance().loadObject(
                        getCacheFile());
            }
            if (usersMap == null) {
                usersMap = new HashMap<String, Object>();
            }
        }

        return usersMap;
    }

    /**
     * 保存用户和其类型
     */
    public static void saveUsers() {
        AppLog.log(TAG, "saveUsersTasks");
        // Only a map that has been loaded and is not empty gets written.
        if (getInstance().usersMap != null && getInstance().usersMap.size() > 0
                && getInstance().getCacheFile() != null) {
            WeldabexApp.getInstance().saveObject(getInstance().usersMap, getInstance().getCacheFile());
        }
    }

    public void removeExpiredUsers() {
        AppLog.log(TAG, "removeExpirUsers");
        // Makes sure usersMap is loaded before the loop below reads the field directly.
        getUsersMap();
        // Keys are collected first and removed after the loop, because removing from a HashMap
        // while iterating its entrySet throws ConcurrentModificationException.
        ArrayList<String> removeList = new ArrayList<String>();
        if (getInstance().usersMap != null) {
            for (Map.Entry<String, Object> entry : getInstance().usersMap.entrySet()) {
                String key = entry.getKey();
                StrangerRecord record = (StrangerRecord) entry.getValue();
                if (record != null) {
                    // Only strangers expire; other types stay however old they are. Example: an
                    // addTime eight days ago gives days = 8, which is at least 7, so that user is
                    // removed.
                    if (CommonEnums.ContactFilterType.STRANGER.equals(record.userType)) {
                        long days = DateUtil.daysSince(record.addTime);
                        if (days >= 7) {
                            AppLog.log(TAG, "时间到了删除map中的uin is " + key);
                            removeList.add(key);
                        }
                    }
                }

            }
        }

        for (String key : removeList) {
            getInstance().usersMap.remove(key);
            // Each expired user is removed from the contact database as well as from this map.
            ContactService.getInstance().removeContact(key);
        }

        saveUsers();
    }

    public void removeUser(String uin) {
        AppLog.log(TAG, "清理掉用户：" + uin);
        // Changes memory only; the file keeps the user until saveUsers runs.
        getUsersMap().remove(uin);
    }

    public boolean tryRemoveUser(String uin, String time) {
        boolean is_remove = false;
        StrangerRecord record = (StrangerRecord) getUsersMap().get(uin);
        if (record != null) {
            // lastSeen is turned into a string so it can be compared with the given time, and only
            // a result of 1 removes the record. An unknown user also returns true.
            int result = ContactLogic.getInstance().compareVersion("" + record.lastSeen, time);
            if (result == 1) {
                getInstance().usersMap.remove(uin);
                is_remove = true;
            }
        } else {
            is_remove = true;
        }
        return is_remove;
    }

    public void saveNewUser(String uin, CommonEnums.ContactFilterType type, long addTime, long lastSeen) {
        AppLog.log(TAG, "saveNewUser-->保存uin is " + uin);
        StrangerRecord record = new StrangerRecord();
        record.userId = uin;
        record.userType = type;
        record.addTime = addTime;
        record.lastSeen = lastSeen;
        // Replaces any existing record for the same uin and writes the file at once.
        getUsersMap().put(uin, record);
        saveUsers();
    }

    public CommonEnums.ContactFilterType getUserType(String uin) {
        // Stays null when the user has no record.
        CommonEnums.ContactFilterType type = null;
        StrangerRecord record = (StrangerRecord) getUsersMap().get(uin);
        if (record != null) {
            type = record.userType;
        }
        return type;
    }

    public boolean isFriend(String rqd_uin) {
        boolean isFriend = false;
        // The id 10000 is always treated as a friend.
        if (!"10000".equals(rqd_uin)) {
            CommonEnums.ContactFilterType temp_type = getUserType(rqd_uin);
            // A stored type decides the answer directly; only a user with no record falls back to
            // the friend list or the database.
            if (temp_type == null) {
                CommonEnums.ContactFilterType type = CommonEnums.ContactFilterType.STRANGER;
                List<FriendInfo> mEventList = WeldabexApp.getInstance().friendList;
                // When the friend list has entries, a user not found in it stays STRANGER and the
                // database is not queried. Only a null or empty list leads to a ContactService
                // lookup.
                if (mEventList != null && mEventList.size() > 0) {
                    int size = mEventList.size();
                    for (int i = 0; i < size; i++) {
                        FriendInfo friendInfo = mEventList.get(i);
                        if (friendInfo.getUin().equals(rqd_uin)) {
                            type = friendInfo.getRelationType();
                            break;
                        }
                    }
                } else {
                    String local = ServerKeyUtil.getHostKey();
                    type = ContactService.getInstance().getRelationType(rqd_uin, local, 1L);
                }
                if (CommonEnums.ContactFilterType.FRIEND.equals(type)) {
                    isFriend = true;
                } else {
                    isFriend = false;
                }
            } else {
                isFriend = CommonEnums.ContactFilterType.FRIEND.equals(temp_type);
            }
        } else {
            isFriend = true;
        }

        return isFriend;
    }

    private static class StrangerRecord implements Serializable {
        /**
         * Must stay unchanged so that files written earlier still deserialize.
         */
        private static final long serialVersionUID = -8471390938484025527L;

        public String userId = null;

        /**
         * New records default to STRANGER, so they are subject to expiry unless a type is set.
         */
        public CommonEnums.ContactFilterType userType = CommonEnums.ContactFilterType.STRANGER;

        public long addTime = 0;

        public long lastSeen = 0;

    }
}
