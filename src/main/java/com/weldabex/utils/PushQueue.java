/*
 * Keeps, for each server host key, how many pushes arrived and which users sent them. Per-user
 * counts live in a map loaded lazily from a serialized file and written back only by
 * savePushTasks. The running total lives in preferences under a name prefixed with the host key.
 * Callers read either one user's count or, when more than one user is queued, the overall total.
 */
package com.weldabex.utils;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 推送用户及推送数量的队列，保存到本地文件。
 */
public class PushQueue {
    protected final static String TAG = "TLPushQueue";

    private final static PushQueue INSTANCE = new PushQueue();

    /**
     * Null until first use, when getPushMap fills it from the file or with an empty map.
     */
    private HashMap<String, Object> pushTasks = null;

    private File cacheFile = null;

    public static PushQueue getInstance() {
        return INSTANCE;
    }

    /**
     * The name joins the data directory, the host key, tlPushCount and .dat, so each host key gets
     * its own file.
     */
    private String getCacheFileName() {
        String dir = SdFileUtil.getInstance().getCacheDirectory();
        dir = SdFileUtil.getInstance().getDataDir(dir);
        String fileName = "tlPushCount";
        fileName = ServerKeyUtil.getHostKey() + fileName;
        fileName = dir + fileName + ".dat";
        return fileName;
    }

    /**
     * Cached after first use, so a later change of host key is not seen until clearPushTasks
     * resets the field.
     */
    private File getCacheFile() {
        if (cacheFile == null) {
            cacheFile = new File(getCacheFileName());
        }
        return cacheFile;
    }

    @SuppressWarnings("unchecked")
    private HashMap<String, Object> getPushMap() {
        if (pushTasks == null) {
            if (getCacheFile() != null) {
                pushTasks = (HashMap<String, Object>) WeldabexApp.getInstance().loadObject(
                        getCacheFile());
            }
            if (pushTasks == null) {
                pushTasks = new HashMap<String, Object>();
            }
        }

        return pushTasks;
    }

    private void increasePushTotal() {
        // Counts calls, not messages: each addPushUser adds one, whatever its count argument is.
        int total = getPushTotalCount() + 1;
        AppLog.log(TAG, "推送的总数：" + total);
        CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("pushTotalCount"),
                total);

    }

    private int getPushTotalCount() {
        int total = CommonPreferences.getInstance().getInt(
                ServerKeyUtil.prependHostKey("pushTotalCount"), 0);
        // A negative stored value is read as 0.
        if (total <= 0) {
            total = 0;
        }
        return total;
    }

    /**
     * 保存任务队列
     */
    public static void savePushTasks() {
        AppLog.log(TAG, "savePushTasks");
        // Only a map that has been loaded and is not empty gets written.
        if (getInstance().pushTasks != null && getInstance().pushTasks.size() > 0
                && getInstance().getCacheFile() != null) {
            WeldabexApp.getInstance().saveObject(getInstance().pushTasks, getInstance().getCacheFile());
        }
    }

    /**
     * 清除推送任务列表
     */
    public static void clearPushTasks() {
        // Deletes the file, zeroes the total, and drops the cached File so the next access
        // rebuilds the name from the current host key. The in-memory map is emptied rather than
        // set to null, so it is not reloaded from disk.
        FileUtils.deleteRecursively(getInstance().getCacheFileName());
        CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("pushTotalCount"), 0);
        if (getInstance().getCacheFile() != null) {
            getInstance().cacheFile = null;
        }
        if (getInstance().pushTasks != null) {
            getInstance().pushTasks.clear();
        }
    }

    public void addPushUser(String uin, int count) {
        increasePushTotal();
        AppLog.log(TAG, "addPush增加推送用户:" + uin + " count is " + count);
        PushUserRecord record = new PushUserRecord();
        record.userId = uin;
        record.count = count;
        // A second push from the same user replaces the record, so the stored count is the latest
        // value, not a sum.
        getPushMap().put(uin, record);
    }

    public int getPushUserMsgCount(String uin) {
        int count = 0;
        PushUserRecord record = (PushUserRecord) getPushMap().get(uin);
        if (record != null) {
            count = record.count;
        }
        AppLog.log(TAG, "getPushUserMsgCount获取推送用户:" + uin + " count is " + count);
        return count;
    }

    public int getPushUserCount() {
        int count = getPushMap().size();
        // Never returns 0: an empty map reports one user.
        if (count == 0) {
            count = 1;
        }
        AppLog.log(TAG, "getPushUserCount获取推送用户数量:" + count);
        return count;
    }

    public int getPushTotalMsgCount() {
        int total = getPushTotalCount();
        AppLog.log(TAG, "getPushTotalMsgCount总的推送数量：" + total);
        return total;
    }

    public int getPushMoreUserMsgCounts(String uin) {
        AppLog.log(TAG, "getPushMoreUserMsgCounts获取推送总数:" + uin);
        int count = getPushUserCount();
        // Example: with users A and B queued this returns the total. With only A queued, or none,
        // it returns that user's own count, which is 0 when the user has no record.
        return (count > 1 ? getPushTotalMsgCount() : getPushUserMsgCount(uin));
    }

    private static class PushUserRecord implements Serializable {
        /**
         * Must stay unchanged so that files written earlier still deserialize.
         */
        private static final long serialVersionUID = 741469265881618667L;

        public String userId = null;

        public int count = 0;

    }
}
