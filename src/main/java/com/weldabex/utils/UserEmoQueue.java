/*
 * Keeps the user's emoji packs in a singleton map from emoji id to EmoQueueItem. The map is lazily
 * loaded from, and saved to, a per-host serialized data file named by the MD5 of the host key plus
 * a fixed suffix. Mutators write the whole map back after a change. Items are either owned or
 * marked removed, and readers sort each group with ItemComparator and return the ChargeEmoModel
 * objects, with owned items ahead of removed ones in getAllEmojis. Mutators are synchronized on
 * the instance; readers are not.
 */
package com.weldabex.utils;

import com.weldabex.WeldabexApp;
import com.weldabex.module.emoface.chargeemo.ChargeEmoModel;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UserEmoQueue {

    /**
     * One persisted entry. markRemoved sets sortIndex to -1 and the type to TYPE_REMOVED, while
     * add and addAll give owned items a non-negative index.
     */
    public static class EmoQueueItem implements Serializable {
        private static final long serialVersionUID = -2177059781327390133L;

        public int emoId = -1;
        public long createTime = 0;
        public long updateTime = 0;
        public int type = TYPE_OWN;
        public int useCount = 0;
        public int sortIndex = 0;
        public ChargeEmoModel emoji = null;
    }

    protected static final String TAG = "TLUserEmoQueue";
    public static final int TYPE_OWN = 10001;
    public static final int TYPE_REMOVED = 10002;
    protected static final String HOST_EMO_KEY = "hostEmo";
    private static final UserEmoQueue INSTANCE = new UserEmoQueue();
    /**
     * Null until the first getEmoMap call, and null again after clearQueue, which forces a reload.
     */
    private HashMap<Integer, Object> emoMap = null;
    private File cacheFile = null;

    public static UserEmoQueue getInstance() {
        return INSTANCE;
    }

    /**
     * The name depends on the current host key. Because getCacheFile caches the File, the old path
     * stays in use until clearQueue resets it.
     */
    private String getFileName() {
        String serialKey = ServerKeyUtil.getHostKey() + "_" + HOST_EMO_KEY;
        String fileName = Md5Utils.md5(serialKey);
        String serFilePath = SdFileUtil.getInstance().getFilesDirectory();
        serFilePath = SdFileUtil.getInstance().getDataDir(serFilePath) + fileName + ".dat";
        AppLog.log(TAG, "表情系列化文件==>：" + serFilePath);
        return serFilePath;
    }

    private File getCacheFile() {
        if (cacheFile == null) {
            cacheFile = new File(getFileName());
        }
        return cacheFile;
    }

    @SuppressWarnings("unchecked")
    private HashMap<Integer, Object> getEmoMap() {
        if (emoMap == null) {
            if (getCacheFile() != null) {
                emoMap = (HashMap<Integer, Object>) WeldabexApp.getInstance().loadObject(getCacheFile());
            }
            if (emoMap == null) {
                emoMap = new HashMap<Integer, Object>();
            }
        }
        return emoMap;
    }

    public static void saveUserEmojisTasks() {
        AppLog.log(TAG, "saveUserEmojisTasks");
        // Any loaded map is written, including an empty one.
        if (getInstance().emoMap != null && getInstance().emoMap.size() >= 0 && getInstance().getCacheFile() != null) {
            WeldabexApp.getInstance().saveObject(getInstance().emoMap, getInstance().getCacheFile());
        }
    }

    /**
     * Drops the in-memory map and the file reference without touching disk, so the next access
     * reloads from the file for the current host key.
     */
    public static void clearQueue() {
        if (getInstance().emoMap != null) {
            getInstance().emoMap.clear();
            getInstance().emoMap = null;
        }
        if (getInstance().getCacheFile() != null) {
            getInstance().cacheFile = null;
        }
    }

    /**
     * Recomputes the path, deletes that file and empties the map, but keeps the map object, so
     * nothing is reloaded afterwards.
     */
    public static void deleteCache() {
        FileUtils.deleteRecursively(getInstance().getFileName());
        if (getInstance().emoMap != null) {
            getInstance().emoMap.clear();
        }
    }

    /**
     * 删除表情
     * 
     * @param emoId
     *            要删除的表情ID
     */
    public synchronized void remove(int emoId) {
        AppLog.log(TAG, "不想再使用表情ID为：" + emoId + "的表情");
        getEmoMap().remove(emoId);
        saveUserEmojisTasks();
    }

    /**
     * 标志表情为已删除
     * 
     * @param emoId
     *            要删除的表情ID
     */
    public synchronized void markRemoved(int emoId) {
        AppLog.log(TAG, "不想再使用表情ID为：" + emoId + "的表情");
        // An entry for emoId is expected to exist. The item keeps its emoji and useCount but loses
        // its creation time and its owned order. Removing it and putting it back under the same
        // key saves twice, and the second save stores the removed entry.
        EmoQueueItem tempEmo = (EmoQueueItem) getEmoMap().get(emoId);

        tempEmo.updateTime = DateUtil.getNowMillisAdjusted(true);
        tempEmo.type = TYPE_REMOVED;
        tempEmo.emoId = emoId;
        tempEmo.createTime = 0;
        tempEmo.sortIndex = -1;

        remove(emoId);
        // 再次添加已删除表情
        getEmoMap().put(emoId, tempEmo);
        saveUserEmojisTasks();
    }

    public synchronized void add(ChargeEmoModel emoType) {
        if (emoType != null) {
            int emoId = emoType.emoId;
            AppLog.log(TAG, "添加表情ID：" + emoId + "，为自己的表情");
            EmoQueueItem temItem = new EmoQueueItem();
            temItem.emoId = emoId;
            temItem.emoji = emoType;
            temItem.createTime = DateUtil.getNowMillisAdjusted(true);
            temItem.type = TYPE_OWN;
            temItem.updateTime = 0;
            temItem.useCount = 0;

            // A new item goes after the highest owned sortIndex. With owned indexes 0 and 3 the
            // new one gets 4; with no owned items it gets 1, because max starts at 0.
            int sidx = getMaxSortIndex();
            temItem.sortIndex = sidx + 1;

            getEmoMap().put(emoId, temItem);
            saveUserEmojisTasks();
        }
    }

    private int getMaxSortIndex() {
        int max = 0;
        getEmoMap();
        for (Map.Entry<Integer, Object> entry : getInstance().emoMap.entrySet()) {
            EmoQueueItem item = (EmoQueueItem) entry.getValue();
            // Removed items are ignored here, so their -1 index never affects the next value.
            if (item.type == TYPE_OWN && item.sortIndex > max) {
                max = item.sortIndex;
            }
        }
        return max;
    }

    public synchronized void addAll(List<ChargeEmoModel> emoTypes) {
        if (emoTypes != null) {
            // The list is walked backwards, but sortIndex = size-1-i, so with three models the
            // last gets 0 and the first gets 2. Entries with the same ids are replaced, other
            // entries stay, and the batch is saved once at the end.
            int i = emoTypes.size() - 1;
            for (; i >= 0; i--) {
                ChargeEmoModel emoType = emoTypes.get(i);
                int emoId = emoType.emoId;
                EmoQueueItem temItem = new EmoQueueItem();
                temItem.emoId = emoId;
                temItem.emoji = emoType;
                temItem.createTime = DateUtil.getNowMillisAdjusted(true);
                temItem.type = TYPE_OWN;
                temItem.updateTime = 0;
                temItem.useCount = 0;
                temItem.sortIndex = emoTypes.size() - 1 - i;
                getEmoMap().put(emoId, temItem);
            }
            saveUserEmojisTasks();
        }
    }

    public synchronized void incrementUseCount(int emoId) {
        EmoQueueItem item = (EmoQueueItem) getEmoMap().get(emoId);
        // An unknown id is ignored and nothing is saved.
        if (item != null) {
            item.useCount++;
            getEmoMap().put(emoId, item);
            saveUserEmojisTasks();
        }
    }

    public List<ChargeEmoModel> getAllEmojis() {
        List<ChargeEmoModel> emojis = new ArrayList<ChargeEmoModel>();
        getEmoMap();
        if (getInstance().emoMap != null) {
            List<EmoQueueItem> list0 = new LinkedList<EmoQueueItem>();
            List<EmoQueueItem> list1 = new LinkedList<EmoQueueItem>();
            // 按类型分组，自己的在前，已删除的在后，各自排序
            for (Map.Entry<Integer, Object> entry : getInstance().emoMap.entrySet()) {
                EmoQueueItem item = (EmoQueueItem) entry.getValue();
                // Items without an emoji model are skipped, and a type other than the two
                // constants is left out.
                switch (item.type) {
                case TYPE_OWN:
                    if (item.emoji != null) {
                        list0.add(item);
                    }
                    break;
                case TYPE_REMOVED:
                    if (item.emoji != null) {
                        list1.add(item);
                    }
                    break;
                }
            }

            emojis.addAll(toSortedEmojiList(list0));
            emojis.addAll(toSortedEmojiList(list1));
        }
        return emojis;
    }

    /**
     * 获取自己拥有的表情
     * 
     * @return 自己拥有的表情
     */
    public List<ChargeEmoModel> getOwnEmojis() {
        return getEmojisByType(TYPE_OWN);
    }

    /**
     * 获取别删除的表情
     * 
     * @return 表情
     */
    public List<ChargeEmoModel> getRemovedEmojis() {
        return getEmojisByType(TYPE_REMOVED);
    }

    private List<ChargeEmoModel> getEmojisByType(int type) {
        List<ChargeEmoModel> entries = null;
        getEmoMap();
        // After getEmoMap the field is non-null, so this returns a list, which may be empty.
        if (emoMap != null) {
            List<EmoQueueItem> list = new LinkedList<EmoQueueItem>();
            for (Map.Entry<Integer, Object> entry : getInstance().emoMap.entrySet()) {
                EmoQueueItem item = (EmoQueueItem) entry.getValue();
                if (item.type == type) {
                    if (item.emoji != null) {
                        list.add(item);
                    }
                }
            }
            entries = toSortedEmojiList(list);
        }
        return entries;
    }

    private List<ChargeEmoModel> toSortedEmojiList(List<EmoQueueItem> list) {
        List<ChargeEmoModel> temEmojis = new ArrayList<ChargeEmoModel>();
        Collections.sort(list, new ItemComparator());
        for (EmoQueueItem item : list) {
            temEmojis.add(item.emoji);
        }
        return temEmojis;
    }

    public ChargeEmoModel getEmoji(int emoId) {
        ChargeEmoModel model = null;
        EmoQueueItem item = (EmoQueueItem) getEmoMap().get(emoId);
        // Returns the model for removed items too, unlike contains; an unknown id gives null.
        if (item != null) {
            model = item.emoji;
        }
        return model;
    }

    public int getUseCount(int emoId) {
        int count = 0;
        EmoQueueItem item = (EmoQueueItem) getEmoMap().get(emoId);
        // An unknown id counts as 0 uses.
        if (item != null) {
            count = item.useCount;
        }
        return count;
    }

    public boolean contains(int emoId) {
        // a pack marked removed (markRemoved) stays in the map but is no longer the user's
        EmoQueueItem item = (EmoQueueItem) getEmoMap().get(emoId);
        return item != null && item.type == TYPE_OWN;
    }
}
