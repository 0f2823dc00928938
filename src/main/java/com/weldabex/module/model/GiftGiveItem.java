/*
 * Turns gift-sending response JSON into lists of GiftGiveItem records whose public fields are set
 * directly. parseGiveGift reads one object and yields at most one record, with a fixed count of 1.
 * parseNewGiftList reads a shared "onlinegift" flag plus a "giftinfo" array and yields one record
 * per element. Both log and swallow JSONException, returning null when the text itself cannot be
 * parsed and a partly filled list when a later key is missing.
 */
package com.weldabex.module.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;

public class GiftGiveItem extends BaseEntity {
    private static final long serialVersionId = -5522826557469038310L;

    public long destUserId;
    public int destPid;
    public long giftId;
    public String money;
    public String wealthValue;
    public String charmValue;
    public long sendTime;         //客户端发送时间
    public int giftCount;
    public int giftWithAddFriend; //礼物赠送后 是否允许加为好友
    public String giftName;
    public int onlineGift;        //是否为在线礼物
    /**
     * 解析赠送礼物的返回数据
     */
    public static ArrayList<GiftGiveItem> parseGiveGift(String jsonData) {
        // list stays null only if the JSONObject constructor throws; after that, the empty list
        // already exists, so a missing "destid", "money" or other key returns an empty list rather
        // than null.
        ArrayList<GiftGiveItem> list = null;
        JSONObject jObj;
        try {
            jObj = new JSONObject(jsonData);
            if (jObj != null) {
                list = new ArrayList<GiftGiveItem>();
                GiftGiveItem record = new GiftGiveItem();
                //1.dest id
                long hostP = jObj.getLong("destid");
                //2.dest pid
                int pid = jObj.getInt("destpid");
                //3.dest giftid
                long createTime = jObj.getLong("giftid");
                //4.money
                String replyWeight = jObj.getString("money");
                //5.wealthValue
                String wealthValue = jObj.getString("wealthValue");

                record.destUserId = hostP;
                record.destPid = pid;
                record.giftId = createTime;
                record.money = replyWeight;
                record.wealthValue = wealthValue;
                // No count is read from this response, so each parsed gift is recorded as a single
                // one; charmValue, sendTime, giftName, giftWithAddFriend and onlineGift keep their
                // defaults.
                record.giftCount = 1;
                list.add(record);
            }
        } catch (JSONException e) {
            AppLog.log("GiveGiftModel", "解析getGiveGiftReceiveJson receive json失败-->" + jsonData);
            e.printStackTrace();
        }
        return list;
    }

    public static  ArrayList<GiftGiveItem> parseNewGiftList(String jsonData) {
        ArrayList<GiftGiveItem> list = null;
        JSONObject jObj;
        try {
            jObj = new JSONObject(jsonData);
            if (jObj != null) {
                list = new ArrayList<GiftGiveItem>();
                // "onlinegift" is read once from the outer object and copied into every item; if
                // it is absent, getInt throws before any item is added and an empty list is
                // returned.
                int onlineGift= jObj.getInt("onlinegift");
                // "giftinfo" is fetched with getString and then parsed on its own as a JSONArray.
                String giftInfo = jObj.getString("giftinfo");
                JSONArray dataList = new JSONArray(giftInfo);
                if (dataList!=null) {
                    // Items are appended in array order as they parse; if the second of three
                    // elements lacks "giftname", the JSONException ends the loop and the list
                    // returned holds only the first record.
                    for (int i = 0; i < dataList.length(); i++) {
                        JSONObject jsobject = dataList.getJSONObject(i);
                        //1.charmValue
                        String charmValue= jsobject.getString("charmValue");
                        //2.sendtime
                        long currtime = jsobject.getLong("currtime");
                        //1.dest id
                        long hostP = jsobject.getLong("destid");
                        //3.dest pid
                        int pid = jsobject.getInt("destpid");
                        //2.giftNum
                        int giftNum = jsobject.getInt("giftNum");
                        //3.giftWithAddFriend
                        int giftWithAddFriend= jsobject.getInt("giftWithAddFriend");
                        //3.dest giftid
                        long createTime = jsobject.getLong("giftid");
                        //3.dest giftname
                        String giftName = jsobject.getString("giftname");
                        //4.money
                        String replyWeight = jsobject.getString("money");

                        AppLog.log("GiveGiftModel","time is " + DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", currtime));
                        AppLog.log("GiveGiftModel","time is * 1000 " + DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", currtime * 1000));
                        AppLog.log("GiveGiftModel","time is / 1000 " + DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", currtime / 1000));

                        // sendTime is taken from DateUtil.getNowMillisAdjusted(true) once per
                        // element, at parse time.
                        long sendTime = DateUtil.getNowMillisAdjusted(true);

                        GiftGiveItem record = new GiftGiveItem();

                        record.onlineGift = onlineGift;
                        record.charmValue = charmValue;
                        record.sendTime = sendTime;
                        record.destUserId = hostP;
                        record.destPid = pid;
                        record.giftCount = giftNum;
                        record.giftWithAddFriend = giftWithAddFriend;
                        record.giftId = createTime;
                        record.giftName = giftName;
                        record.money = replyWeight;
                        list.add(record);
                    }
                }

            }
        } catch (JSONException e) {
            AppLog.log("GiveGiftModel", "解析getNewGiftReceiveJson receive json失败-->" + jsonData);
            e.printStackTrace();
        }
        return list;
    }

}
