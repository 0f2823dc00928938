/*
 * Ranks online room members by a per-house sort table. The table is an XML list of field elements.
 * It is downloaded into a cache file when checkUpdate sees a version newer than the one kept in
 * the user's Contact birthday field, and the asset sort13.xml is used instead when a download or
 * parse fails and no table is loaded yet. loadSortTable turns it into the static levelIndex map
 * from field text to weight. buildSortKeys maps each member's room rank, wealth, global type, lord
 * level and VIP level to weights, and UserSortComparator compares members by those weights,
 * highest first, then by uin. Most state is static, so all instances share the table, the cache
 * file and the room owner name.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.module.model.Contact;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.natives.TLChatParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 在线用户排序逻辑
 */
public class UserSortLogic {
    private static final String LOG_TAG = "UserSortLogic";

    /**
     * downloadSortFile appends the house id and ".xml" and passes the result to ServerUrlUtils to
     * build the full URL.
     */
    private final String cachePathPrefix = "cache/partner/userssort_utf8_";

    /**
     * Version of the table already applied; -1 means no known version, so any latestVersion of 0
     * or more triggers a download.
     */
    private long localVersion = -1;
    /**
     * Version being downloaded; it becomes localVersion only after a successful download in
     * onDownloadDone.
     */
    private long pendingVersion;

    private Context context;
    private SortDownloadTask downloadTask;

    /**
     * Static and shared by all instances; null until a table loads. Higher values rank earlier:
     * the first field in the XML gets size-1 and the last gets 0.
     */
    private static HashMap<String, Integer> levelIndex; // <排序的名词, 该名词的值>

    /**
     * One cache file per process; once set it is never replaced, so a later initCacheFile with
     * another key keeps the first file.
     */
    private static File cacheFile;
    private static final String CACHE_DIR = "userSortCache/";
    /**
     * Key that named the cache file; "1" when an empty key was given.
     */
    private static String sortKey;

    /**
     * Compared case-insensitively with a member's uin in roomRankLevel to tell the owner apart
     * from other holders of the owner rank bit.
     */
    private static String roomOwnerName = "";
    /**
     * Contact whose birthday field stores the table version; parseVersion may swap in the site
     * contact, and it is written back after a download.
     */
    private static Contact userInfo;
    private static String currentUserId = "";
    
    /**
     * Sets the static user and currentUserId, so a new instance changes them for every other
     * instance and for the static methods. parseVersion must run after userInfo is set because it
     * reads userInfo's pid, and currentUserId is read afterwards, so it comes from the swapped-in
     * contact if there was one.
     */
    public UserSortLogic(Context context, Contact user) {
        this.context = context;
        userInfo = user;
        localVersion = parseVersion(userInfo);
        currentUserId = userInfo.getSiteKey();
    }

    /**
     * Downloads only for a strictly newer version: with localVersion 5, latestVersion 5 does
     * nothing and 6 sets pendingVersion to 6 and starts a download.
     */
    public void checkUpdate(long latestVersion) {
        if (latestVersion > localVersion) {
            pendingVersion = latestVersion;
            startDownload(currentUserId);
        }
    }

    /**
     * @param key houseId
     */
    public static void initCacheFile(String key) {
        sortKey = StringUtils.isNullOrEmpty(key) ? "1" : key;
        // Runs its body only once per process; it creates the cache directory under the app cache
        // dir and an empty "<key>.xml" file so later reads find a file.
        if (cacheFile == null) {
            File fileDir = new File(WeldabexApp.getInstance().getApplicationContext().getCacheDir()
                    .getPath() + File.separator + CACHE_DIR);
            if (!fileDir.exists()) {
                fileDir.mkdirs();
            }
            cacheFile = new File(fileDir, sortKey + ".xml");
            if (!cacheFile.exists()) {
                try {
                    cacheFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the version from the contact's birthday field. When that is empty it looks up the site
     * contact by userInfo's pid, makes it the new userInfo and uses its birthday; if no contact is
     * found the result stays -1.
     */
    public long parseVersion(Contact user) {
        long version = -1;
        if (StringUtils.isNullOrEmpty(user.getBirthday())){
        	Contact tempPubContact = ContactDaoHelper.getInstance().getSiteByPid(userInfo.getPid()); 
        	if (tempPubContact != null){
        		userInfo = tempPubContact;
        		version = NumberUtil.parseLong(tempPubContact.getBirthday());
        	}
        }else{
        	version = NumberUtil.parseLong(user.getBirthday());
        }
        return version;
    }

    private void startDownload(String houseId) {
        // Each call creates a new task and replaces downloadTask.
        downloadTask = new SortDownloadTask();
        downloadTask.execute(houseId + "");
    }

    /**
     * Downloads the table on a background thread and hands the result to onDownloadDone on the
     * main thread; the result is 0 on success and -1 on any caught failure.
     */
    private class SortDownloadTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected Integer doInBackground(String... params) {
            return downloadSortFile(params);
        }

        @Override
        protected void onPostExecute(Integer result) {
            onDownloadDone(result);
        }

        protected Integer downloadSortFile(String... params) {
            String houseId = params[0];
            String path = cachePathPrefix + houseId + ".xml";
            // The house id must be numeric, because Long.valueOf throws NumberFormatException
            // otherwise.
            String urlStr = ServerUrlUtils.buildFullUrl(ServerUrlUtils.UrlType.HALL_URL, Long.valueOf(houseId), path);
            HttpURLConnection httpUrlConnection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                AppLog.log(LOG_TAG, urlStr);
                URL url = new URL(urlStr);
                URLConnection urlConnection = url.openConnection();

                httpUrlConnection = (HttpURLConnection) urlConnection;
                // Any status other than 200 returns -1 before the cache file is opened, so the
                // cached table is kept.
                if (httpUrlConnection.getResponseCode() != 200) {
                    return -1;
                }
                inputStream = urlConnection.getInputStream();
                // Creates the cache file if no earlier call did; FileOutputStream then truncates
                // and overwrites it.
                if (cacheFile == null) {
                    initCacheFile(houseId);
                }
                outputStream = new FileOutputStream(cacheFile);
                byte[] buffer = new byte[1024];
                int len = 0;
                // Copies in 1 KB chunks until read returns -1 at end of stream.
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                }
                outputStream.close();
                inputStream.close();
            } catch (MalformedURLException e) {
                e.printStackTrace();
                return -1;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            } finally {
                closeQuietly(outputStream);
                closeQuietly(inputStream);
                if (httpUrlConnection != null) {
                    httpUrlConnection.disconnect();
                }
            }
            return 0;
        }

        /**
         * On failure the bundled table loads only if none is loaded yet, and localVersion stays
         * old so a later checkUpdate can retry. On success the new version is stored in the
         * contact's birthday field and persisted before the cache file is parsed.
         */
        protected void onDownloadDone(Integer result) {
        	if (result == -1){
        		loadDefaultSortTable();
        	}else{
                localVersion = pendingVersion;
                userInfo.setBirthday(String.valueOf(localVersion));
                AppLog.log(LOG_TAG, " Contact   pubContact------->" + userInfo);
                ContactService.getInstance().updateContact(userInfo);
                loadSortTable();
        	}
        }
    }

    /**
     * 读取在线用户排序表
     */
    public static void loadSortTable() {
        // Collects the text of every field element, in document order, from the cache file; the
        // first initCacheFile call decides which file that is.
        ArrayList<String> elements = new ArrayList<String>();

        XmlPullParser parser = Xml.newPullParser();
        FileInputStream fileStream = null;
        try {
        	initCacheFile(currentUserId);
        	fileStream = new FileInputStream(cacheFile);
        	parser.setInput(fileStream, "UTF-8");
        	
            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    // Tag names match case-insensitively; nextText returns the element's text and
                    // leaves the parser on its end tag.
                    if (parser.getName().equalsIgnoreCase("field")) {
                        elements.add(parser.nextText());
                    }
                    break;
                }
                event = parser.next();
            }
            // An empty file, such as the blank one initCacheFile creates, yields no fields and
            // falls back to the bundled table.
            if (elements.size() == 0){
            	loadDefaultSortTable();
            }else{
                int max = elements.size();
                // A fresh map replaces the old one, so weights from an earlier table do not
                // linger.
                levelIndex = new HashMap<String, Integer>();

                // Weights count down from the top: with fields A, B and C, A gets 2, B gets 1 and
                // C gets 0. Text is trimmed, and a repeated field keeps its later, lower weight
                // because put overwrites.
                for (int i = max - 1, j = 0; i >= 0; i--, j++) {
                    levelIndex.put(elements.get(j).trim(), i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            loadDefaultSortTable();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            loadDefaultSortTable();
        } finally {
            closeQuietly(fileStream);
        }
    }
    
    /**
     * 排序表为空时从 assets 读取默认排序表
     */
    private static void loadDefaultSortTable(){
    	// Does nothing when a table is already loaded, so a failed download or parse keeps the
    	// current weights.
    	if (levelIndex == null || levelIndex.size() <= 0){
        ArrayList<String> elements = new ArrayList<String>();
        XmlPullParser parser = Xml.newPullParser();
        InputStream assetStream = null;
        try {
            assetStream = WeldabexApp.getInstance().getApplicationContext().getResources()
                    .getAssets().open("sort13.xml");
            parser.setInput(assetStream, "UTF-8");

            int event = parser.getEventType();

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equalsIgnoreCase("field")) {
                        elements.add(parser.nextText());
                    }
                    break;
                }
                event = parser.next();
            }

            int max = elements.size();
            // If the asset has no fields, levelIndex stays as it was and every lookup below yields
            // 0.
            if (max > 0) {
                levelIndex = new HashMap<String, Integer>();

                for (int i = max - 1, j = 0; i >= 0; i--, j++) {
                    levelIndex.put(elements.get(j).trim(), i);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(assetStream);
        }
    }
    }

    /**
     * Prints and swallows close failures, so cleanup in finally blocks never replaces the method's
     * own result.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * 设置房主的名字
     */
    public void setRoomOwnerName(String name) {
        // Stored in a static field, so it applies everywhere until changed; keys already cached on
        // members are not rebuilt.
        roomOwnerName = name;
    }

    /**
     * 计算用户的排序级别
     * 
     * @param user
     *            用户信息
     * @return 排序级别列表
     */
    private static ArrayList<Integer> buildSortKeys(RoomMemberInfo user) {
        // Collects five weights (room rank, wealth, global type, lord and VIP), each 0 when the
        // level or its field is missing. It then sorts them highest first, so members are compared
        // by their best rank, then their next best, and so on. Example: 0, 4, 9, 0, 2 becomes 9,
        // 4, 2, 0, 0.
        ArrayList<Integer> keys = new ArrayList<Integer>();
        keys.add(roomRankLevel(user.getUin(), user.getUserRank()));

        long wealth = user.getWealth();
        int wealthLevel = 0;
        // Only a wealth from 1 to 15 earns the "富翁" weight; 0, a negative value or anything above
        // 15 gives 0.
        if (wealth <= 15 && wealth > 0){
        	if (levelIndex != null && levelIndex.containsKey("富翁")) {
                wealthLevel = levelIndex.get("富翁");
            }
        }
        keys.add(wealthLevel);
        keys.add(globalTypeLevel(user.getUserType()));
        keys.add(lordLevel(user.getLordLevel()));
        keys.add(vipLevel(user.getVipLevel()));

        try {
            Collections.sort(keys, new LevelDescComparator());
        } catch (Exception e) {
            AppLog.log(LOG_TAG, "getMaxSortLevel 排序报错了");
        }
        return keys;
    }

    /**
     * 判断房管级别
     * 
     * @param rank
     *            房管级别
     * @return 根据 ”房管“ ”区长“ ”房主“ 从排序表中获得相应级别的值
     *         {@link TLChatParams.RoomUserRankType}
     */
    private static int roomRankLevel(String userId, int rank) {
        int roomRanklevel = 0;
        // Bits are checked from owner down to room manager, so a rank with several bits set gets
        // only the weight of the first match; owner plus manager bits, for example, takes the
        // owner branch.
        if ((rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMOWNER.VALUE) != 0) { // 房主
            // userId must be non-null, since equalsIgnoreCase is called on it.
            if (userId.equalsIgnoreCase(roomOwnerName)) { // 如果本人与房主的名字相等，那么就是室主
                if (levelIndex != null && levelIndex.containsKey("室主")) {
                    roomRanklevel = levelIndex.get("室主");
                }
            } else {
                if (levelIndex != null && levelIndex.containsKey("副室")) {
                    roomRanklevel = levelIndex.get("副室");
                }
            }
        } else if ((rank & TLChatParams.RoomUserRankType.USER_RANK_AREA_MASTER.VALUE) != 0) {
            if (levelIndex != null && levelIndex.containsKey("区长")) {
                roomRanklevel = levelIndex.get("区长");
            }
        } else if ((rank & TLChatParams.RoomUserRankType.USER_RANK_AREA_ASSISTANT.VALUE) != 0) {
            if (levelIndex != null && levelIndex.containsKey("副区长")) {
                roomRanklevel = levelIndex.get("副区长");
            }
        } else if ((rank & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0) { // 房管
            if (levelIndex != null && levelIndex.containsKey("管理")) {
                roomRanklevel = levelIndex.get("管理");
            }
        }

        return roomRanklevel;
    }

    /**
     * 判断全局级别
     * 
     * @param userType
     *            用户全局级别 {@link TLChatParams.GlobleUserType}
     * @return 根据用户的全局级别，从排序表中获取相应的权重值
     */
    public static int globalTypeLevel(int userType) {
        // Matches one exact user type; an unlisted type, or one whose field is missing from the
        // table, gives 0, which sorts lowest.
        int globalTypeLevel = 0;
        if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_PRIVILEGES.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("特权")) {
                globalTypeLevel = levelIndex.get("特权");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_COO.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("站长")) {
                globalTypeLevel = levelIndex.get("站长");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_COO_ASSISTANT.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("副站长")) {
                globalTypeLevel = levelIndex.get("副站长");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_CONTACT_STAFF.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("客服")) {
                globalTypeLevel = levelIndex.get("客服");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_DANCER.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("舞蹈")) {
                globalTypeLevel = levelIndex.get("舞蹈");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_MUSIC_SOCIETY.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("乐团")) {
                globalTypeLevel = levelIndex.get("乐团");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_SALES.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("销售")) {
                globalTypeLevel = levelIndex.get("销售");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_AGENT.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("代理")) {
                globalTypeLevel = levelIndex.get("代理");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_FUHAO.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("富豪")) {
                globalTypeLevel = levelIndex.get("富豪");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_SINGER.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("艺人")) {
                globalTypeLevel = levelIndex.get("艺人");
            }
        } else if (userType == TLChatParams.GlobleUserType.USER_GLOBLE_TYPE_STAR.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("明星")) {
                globalTypeLevel = levelIndex.get("明星");
            }
        }
        return globalTypeLevel;
    }

    /**
     * 判断爵位级别<br/>
     * 男爵->子爵->伯爵->侯爵->公爵->国王
     * 
     * @param userLordLevel
     *            爵位级别
     * @return 根据用户的爵位级别，从排序表中获取相应的权重值
     */
    public static int lordLevel(int userLordLevel) {
        // Uses the same lookup as globalTypeLevel for the six lord levels; the order of fields in
        // the table, not the constants, decides which lord level ranks higher.
        int lordLevel = 0;
        if (userLordLevel == TLChatParams.LordLevel.LORD_LEVEL_BARON.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("男爵")) {
                lordLevel = levelIndex.get("男爵");
            }
        } else if (userLordLevel == TLChatParams.LordLevel.LORD_LEVEL_VISCOUNT.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("子爵")) {
                lordLevel = levelIndex.get("子爵");
            }
        } else if (userLordLevel == TLChatParams.LordLevel.LORD_LEVEL_EARL.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("伯爵")) {
                lordLevel = levelIndex.get("伯爵");
            }
        } else if (userLordLevel == TLChatParams.LordLevel.LORD_LEVEL_MARQUESS.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("侯爵")) {
                lordLevel = levelIndex.get("侯爵");
            }
        } else if (userLordLevel == TLChatParams.LordLevel.LORD_LEVEL_DUKE.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("公爵")) {
                lordLevel = levelIndex.get("公爵");
            }
        } else if (userLordLevel == TLChatParams.LordLevel.LORD_LEVEL_KING.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("国王")) {
                lordLevel = levelIndex.get("国王");
            }
        }
        return lordLevel;
    }

    /**
     * 判断VIP级别
     * 
     * @param userVipLevel
     *            用户所在的VIP级别
     * @return 根据用户的VIP级别，从排序表中获取相应的权重值
     */
    public static int vipLevel(int userVipLevel) {
        // Maps each VIP level to its field's weight; it is 0 when nothing matches or the table
        // lacks the field, so that VIP level ranks like no VIP.
        int vipLevel = 0;
        if (userVipLevel == TLChatParams.VipLevel.JUNION_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("初会")) {
                vipLevel = levelIndex.get("初会");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.MIDDLE_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("中会")) {
                vipLevel = levelIndex.get("中会");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.HIGHER_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("高会")) {
                vipLevel = levelIndex.get("高会");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.GOLD_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("白金会员")) {
                vipLevel = levelIndex.get("白金会员");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_BLACK_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("黑钻")) {
                vipLevel = levelIndex.get("黑钻");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_RED_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("红钻")) {
                vipLevel = levelIndex.get("红钻");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_YELLOW_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("黄钻")) {
                vipLevel = levelIndex.get("黄钻");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_GREEN_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("绿钻")) {
                vipLevel = levelIndex.get("绿钻");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_BLUE_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("蓝钻")) {
                vipLevel = levelIndex.get("蓝钻");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_PINK_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("粉钻")) {
                vipLevel = levelIndex.get("粉钻");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_PURPLE_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("紫钻")) {
                vipLevel = levelIndex.get("紫钻");
            }
        } else if (userVipLevel == TLChatParams.VipLevel.DIAMOND_COLOUR_VIP.VALUE) {
            if (levelIndex != null && levelIndex.containsKey("彩钻")) {
                vipLevel = levelIndex.get("彩钻");
            }
        }
        return vipLevel;
    }

    /**
     * Puts higher-ranked members first (negative result when user1 ranks higher); when every
     * weight is equal, members fall back to ascending uin.
     */
    public static class UserSortComparator implements Comparator<RoomMemberInfo> {
        @Override
        public int compare(RoomMemberInfo user1, RoomMemberInfo user2) {
            return compareUsers(user1, user2);
        }

        /**
         * 按排序表比较两个用户的排名
         */
        public int compareUsers(RoomMemberInfo user1, RoomMemberInfo user2) {
        	AppLog.log(LOG_TAG,"compare");
            // Loads the table on first use.
            if (levelIndex == null || levelIndex.size() < 0) {
                loadSortTable();
            }

            // Keys are cached on the member through getUserIds and setUserIds, so each member's
            // keys are built once; after a table or owner change a member keeps its old keys until
            // its cached list is set back to null.
            ArrayList<Integer> keys1 = user1.getUserIds();
            if (keys1 == null) {
                keys1 = buildSortKeys(user1);
                user1.setUserIds(keys1);
            }

            ArrayList<Integer> keys2 = user2.getUserIds();
            if (keys2 == null) {
                keys2 = buildSortKeys(user2);
                user2.setUserIds(keys2);
            }

            for (int i = 0; i < keys1.size(); i++) {
                // When both members share the same weight at this position and it is the "富翁"
                // weight, wealth decides: the member with more wealth gets 1 and is placed after
                // the other.
                if (keys1.get(i) == keys2.get(i) && keys1.get(i) == levelIndex.get("富翁")) {
                    if (user1.getWealth() > user2.getWealth()) {
                        return 1;
                    } else if (user1.getWealth() < user2.getWealth()) {
                        return -1;
                    }
                }
                // A larger weight returns -1 and puts user1 first; the first position that differs
                // decides.
                if ((keys1.get(i)).compareTo(keys2.get(i)) > 0) {
                    return -1;
                } else if (keys1.get(i).compareTo(keys2.get(i)) < 0) {
                    return 1;
                }
            }
            // All weights are equal, so members fall back to ascending uin; uin must be non-null.
            return user1.getUin().compareTo(user2.getUin());
        }
    }
}
