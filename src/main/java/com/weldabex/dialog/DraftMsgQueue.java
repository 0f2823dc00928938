/*
 * Keeps unsent chat drafts in an in-memory map keyed by user id and chat key, and mirrors that map
 * to a ".dat" file whose name is an MD5 of the current host key. The map is loaded from the file
 * on first use through getDraftMap(), which every save, remove and lookup goes through. Changes
 * stay in memory until persist() writes the whole map back. clearAll() deletes the file and drops
 * the cached file and map, so the next access starts again from the current host key.
 */
package com.weldabex.dialog;

import com.weldabex.WeldabexApp;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

/**
 * 草稿箱消息队列
 */
public class DraftMsgQueue {
    private static final String logTag = "TLChatDraftMsgQueue";

    /**
     * Created eagerly; the static persist() and clearAll() work on this one instance's fields.
     */
    private static final DraftMsgQueue INSTANCE = new DraftMsgQueue();
    //文件名
    protected static final String draftMsgsKey = "userDraftMsgs";
    /**
     * Null means "not loaded yet"; getDraftMap() fills it and clearAll() resets it.
     */
    private HashMap<String, Object> draftMap = null;
    /**
     * Cached so the path is computed once per load cycle; a change of host key only reaches the
     * file name after clearAll() clears this field.
     */
    private File draftFile = null;

    public static DraftMsgQueue getInstance() {
        return INSTANCE;
    }

    /**
     * 获取文件路径
     * @return
     */
    private String getFilePath() {
        // The hashed input is the host key joined with draftMsgsKey, so each host key gets its own
        // draft file.
        String userid = Md5Utils.md5(ServerKeyUtil.getHostKey() + "_" + draftMsgsKey);
        String path = SdFileUtil.getInstance().getFilesDirectory();
        // The file name is the hash plus ".dat", placed in the data directory derived from the
        // files directory.
        String file = SdFileUtil.getInstance().getDataDir(path) + userid + ".dat";
        AppLog.log(logTag, "file path：" + file);
        return file;
    }

    private File getFile() {
        if (draftFile == null) {
            draftFile = new File(getFilePath());
        }
        return draftFile;
    }

    /**
     * key值的由userId 和 chatKey 组成
     * @param userId
     * @param chatKey
     * @return
     */
    private String buildKey(long userId, String chatKey) {
        // Example: userId 42 and chatKey "abc" give "42_abc"; a null chatKey gives "42_null" by
        // string concatenation.
        return userId + "_" + chatKey;
    }

    /**
     * 获取草稿箱
     * @return
     */
    private HashMap<String, Object> getDraftMap() {
        if (draftMap == null) {
            if (getFile() != null) {//把文件转换成对象
                // The loaded object is cast unchecked to the map type, and values are later cast
                // to DraftMsg.
                draftMap = (HashMap<String, Object>) WeldabexApp.getInstance().loadObject(getInstance().getFile());
            }
            // When nothing was loaded, an empty map is used, so callers never get null back.
            if (draftMap == null) {//如果草稿箱为空，创建一个草稿箱
                draftMap = new HashMap<String, Object>();
            }

        }
        return draftMap;
    }

    /**
     * 将草稿箱的消息持久化
     */
    public static void persist() {
        // Saves only a map that has been loaded, so a queue that was never used does not overwrite
        // the file with an empty map.
        if (null != getInstance().draftMap) {//草稿箱不为空
            if (null != getInstance().getFile()) {//草稿箱对应的文件不为空
                WeldabexApp.getInstance().saveObject(getInstance().draftMap, getInstance().getFile());//把草稿箱的消息保存到文件中
            }
        }
    }

    /**
     * 清除所有的草稿箱信息
     */
    public static void clearAll() {
        // 删除记录数据文件
        FileUtils.deleteRecursively(getInstance().getFilePath());
        // Clearing the cached file makes getFile() rebuild the path on next use.
        if (null != getInstance().draftFile) {
            getInstance().draftFile = null;
        }
        // The map is set to null, so the next getDraftMap() loads the file for the current host
        // key.
        if (null != getInstance().draftMap) {
            getInstance().draftMap = null;
        }
    }

    /**
     * 保存草稿
     * @param userId
     * @param chatKey
     * @param content
     * @param time
     */
    public void saveDraft(long userId, String chatKey, String content, long time) {
        // Null or empty content counts as a delete, so blank drafts are never kept.
        if (StringUtils.isNullOrEmpty(content)) {//如果草稿内容为空
            removeDraft(userId, chatKey);//将草稿从草稿箱中删除
            return;
        }
        String key = buildKey(userId, chatKey);
        // An existing draft object is reused and all four fields are overwritten below.
        DraftMsg msg = (DraftMsg) getDraftMap().get(key);//获取到草稿
        if (null == msg) {
            msg = new DraftMsg();
        }

        msg.userId = userId;
        msg.chatKey = chatKey;
        msg.content = content;
        msg.time = time;

        // Needed for new drafts; the change stays in memory until persist() is called.
        getDraftMap().put(key, msg);//将草稿加入到草稿箱中
    }

    /**
     * 将草稿从草稿箱中删除
     * @param userId
     * @param chatKey
     */
    public void removeDraft(long userId, String chatKey) {
        String key = buildKey(userId, chatKey);
        getDraftMap().remove(key);
    }

    /**
     * 获取草稿箱中的内容
     * @param userId
     * @param chatKey
     * @return
     */
    public String getDraftContent(long userId, String chatKey) {
        String key = buildKey(userId, chatKey);
        DraftMsg draft = (DraftMsg) getDraftMap().get(key);
        // Returns null when there is no draft for this user and chat.
        return (draft != null) ? draft.content : null;
    }

    /**
     * 获取草稿的时间
     * @param userId
     * @param chatKey
     * @return
     */
    public long getDraftTime(long userId, String chatKey) {
        String key = buildKey(userId, chatKey);
        DraftMsg draft = (DraftMsg) getDraftMap().get(key);
        // With no draft, the current adjusted time is returned rather than a marker, so absence
        // must be checked with getDraftContent().
        return (draft != null) ? draft.time : DateUtil.getNowMillisAdjusted(true);
    }

    /**
     * 草稿箱对象
     */
    private static class DraftMsg implements Serializable {
        private static final long SERIAL_VERSION_UID = 1L;

        /**
         * These public fields are the serialized payload written by persist() and set directly by
         * saveDraft().
         */
        public long userId;
        public String chatKey;
        public String content;
        public long time;
    }
}
