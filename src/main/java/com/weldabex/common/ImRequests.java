/*
 * Static helpers that send IM requests over the socket layer. Most build a HashMap whose "cmd"
 * comes from TLIMParams.CMD, add fields and pass it to dispatch, which hands it to
 * SocketEventHelper.sendPacket. Some return that result to the caller. The login variants read
 * stored credentials and call phoneNumLogin instead, and sendRequest calls sendMessage directly.
 * Two helpers only build JSON strings and send nothing.
 */
package com.weldabex.common;

import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class ImRequests {
    private static final String TAG = "RequestTask";
    /**
     * Value 1, used both as the login argument and as the "partner" or "pid" field in several
     * requests.
     */
    protected static final int LOGIN_DEFAULT = 1;
    private static final int LOGIN_SMALL = 2;
    private static final int LOGIN_RELOGIN = 3;

    public static void reLogin() {
        AppLog.log(TAG, "重新登录");
        login(LOGIN_RELOGIN);
    }

    public static void smallLogin() {
        AppLog.log(TAG, "小登录");
        login(LOGIN_SMALL);
    }

    /**
     * Sends nothing when the stored number or password is blank. The last argument is true for
     * relogin (3) and false only for small login (2).
     */
    private static void login(int loginType) {
        String phoneNumber = LoginPasswordStore.getLoginNumber();
        int loginTempType = LoginPasswordStore.getLoginType();
        String password = LoginPasswordStore.getLoginPassword();
        if (StringUtils.isNotBlank(phoneNumber) && StringUtils.isNotBlank(password)) {
            SocketEventHelper.getInstance().phoneNumLogin(phoneNumber, password,
                    LOGIN_DEFAULT, loginTempType, loginType != LOGIN_SMALL);
        }
    }

    public static void requestUrl() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", TLIMParams.CMD.MOBILE_IM_GET_URL.VALUE);
        params.put("partner", LOGIN_DEFAULT);
        dispatch(params);
    }

    public static void getContactList() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("cmd", TLIMParams.CMD.MOBILE_IM_GETCONTACTLIST.VALUE);
        params.put("partner", LOGIN_DEFAULT);
        dispatch(params);
    }

    /**
     * Goes through SocketEventHelper.sendMessage rather than dispatch and returns its result.
     */
    public static Object sendRequest(String destUid, int destPid, String message, String lsh, int infoType) {
        return SocketEventHelper.getInstance().sendMessage(destUid, destPid, message, lsh, infoType);
    }

    /**
     * User ids are turned into numbers with NumberUtil.parseLong. Message ids become a list of
     * one-key maps: ["a","b"] gives [{"msgid":"a"},{"msgid":"b"}]. A null list still sends the
     * request, with an empty "msgid" list.
     */
    public static void markMessagesRead(String userId, long destPid,List<String> messageIDList, int status) {
        HashMap<String, Object> param = new HashMap<String, Object>();

        long destId = NumberUtil.parseLong(userId);
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_MESSAGE_ISREADED.VALUE);
        param.put("statu", status);

        param.put("destid", destId);
        param.put("destpid", destPid);
        ArrayList<HashMap<String, Object>> msgid = new ArrayList<HashMap<String, Object>>();
        if (messageIDList != null) {
            for (int i = 0; i < messageIDList.size(); i++) {
                HashMap<String, Object> _msgid = new HashMap<String, Object>();
                _msgid.put("msgid", messageIDList.get(i));
                msgid.add(_msgid);
            }
        }
        param.put("msgid", msgid);
        dispatch(param);
    }

    /**
     * Sends one target in "destuins", with nflag and subcmd both fixed at 1.
     */
    public static void sendTyping(String userId, int destPid) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        long destId = NumberUtil.parseLong(userId);
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_SEND_ISINPUT.VALUE);
        param.put("nflag", 1);
        param.put("subcmd", 1);

        HashMap<String, Object> _destuins = new HashMap<String, Object>();
        _destuins.put("destid", destId);
        _destuins.put("destpid", destPid);
        List<HashMap<String,Object>> destuins = new ArrayList<HashMap<String,Object>>();
        destuins.add(_destuins );
        param.put("destuins", destuins);
        dispatch(param);
    }


    /**
     * 添加好友
     *
     * @param friendUid 好友UID
     */
    public static Object addFriend(String friendUid) {
        // Only the numeric destination id is sent; the socket layer's result is returned.
        HashMap<String, Object> param = new HashMap<String, Object>();
        long destId = NumberUtil.parseLong(friendUid);
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_ADDFRIEND.VALUE);
        param.put("destid", destId);
        return dispatch(param);
    }

    public static void logout(){
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_LOGOUT.VALUE);
        param.put("partner", LOGIN_DEFAULT);
        dispatch(param);
    }

    public static Object giveGift(String destId , int destPid,
                               int giftWithAddFriend,long giftId,int giftNum,String needMoney) {
        // Fields are sent as given; needMoney stays a string, and the socket layer's result is
        // returned.
        HashMap<String, Object> param = new HashMap<String, Object>();
        long userId = NumberUtil.parseLong(destId);
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_GIVE_GIFT.VALUE);
        param.put("destid", userId);
        param.put("destpid", destPid);
        param.put("giftWithAddFriend", giftWithAddFriend);
        param.put("giftid", giftId);
        param.put("giftnum", giftNum);
        param.put("needMoney", needMoney);
        return dispatch(param);
    }

    public static void updateMobileInfo(String info,String updateTime){
    	HashMap<String, Object> param = new HashMap<String, Object>();
        // The "uin" field carries updateTime parsed with Long.parseLong. Blank gives 0, and
        // non-numeric text throws NumberFormatException.
        long uin = StringUtils.isNotBlank(updateTime) ? Long.parseLong(updateTime):0;
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_MOBILE_INFO_UPDATE.VALUE);
        param.put("uin", uin);
        param.put("pid", LOGIN_DEFAULT);
        param.put("info", info);
        dispatch(param);
    }

    public static void getBlacklist() {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_GET_BLACKLIST.VALUE);
        param.put("partner", LOGIN_DEFAULT);
        dispatch(param);
    }

    public static void deleteBlacklist(String userId){
    	HashMap<String, Object> param = new HashMap<String, Object>();
        long destId = NumberUtil.parseLong(userId);
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_DELETE_BLACKLIST.VALUE);
        param.put("destid",destId);
        dispatch(param);
    }

    /**
     * Returns a JSON string with no request sent. ("k", 100, 200) gives an object with info_key
     * "k", width 100 and height 200, in whatever key order the HashMap yields.
     */
    public static String buildImageInfoJson(String infoKey,int width,int height){
        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("info_key", infoKey);
        content.put("width", width);
        content.put("height", height);
        JSONObject jsonObject = new JSONObject(content);
        return jsonObject.toString();
    }

    /**
     * Same pattern as buildImageInfoJson, with a duration field in place of width and height.
     */
    public static String buildDurationJson(String infoKey,int duration){
        HashMap<String, Object> content = new HashMap<String, Object>();
        content.put("info_key", infoKey);
        content.put("duration", duration);
        JSONObject jsonObject = new JSONObject(content);
        return jsonObject.toString();
    }

    /**
     * Both passwords go into the packet as given, along with the caller's type value.
     */
    public static void modifyPassword(String oldOassword, String newPassword,int modifyType) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_MODIFY_PASSWORD.VALUE);
        param.put("oldPass",oldOassword );
        param.put("newPass", newPassword);
        param.put("type", modifyType);
        dispatch(param);
    }

    public static void addBlacklist(String userId){
    	HashMap<String, Object> param = new HashMap<String, Object>();
     	long destId = NumberUtil.parseLong(userId);
    	param.put("cmd", TLIMParams.CMD.MOBILE_IM_ADD_BLACKLIST.VALUE);
    	param.put("destid",destId);
        dispatch(param);
    }

    public static void deleteFriend(String userId){
    	HashMap<String, Object> param = new HashMap<String, Object>();
     	long destId = NumberUtil.parseLong(userId);
    	param.put("cmd", TLIMParams.CMD.MOBILE_IM_DELETE_FRIEDN.VALUE);
    	param.put("destid",destId);
        dispatch(param);
    }

    public static void modifyRemark(String userId, String remark) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        long destId = NumberUtil.parseLong(userId);
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_MODIFY_REMARK.VALUE);
        param.put("destid", destId);
        param.put("remark", remark);
        dispatch(param);
    }

    public static void uploadPushToken(String token) {
        HashMap<String, Object> param = new HashMap<String, Object>();
        param.put("cmd", TLIMParams.CMD.MOBILE_IM_UPLOAD_PUSH_TOKEN.VALUE);
        param.put("uploadPushToken", token);
        dispatch(param);
    }

    /**
     * Single exit point for map-based requests; whatever sendPacket returns is passed back.
     */
    private static Object dispatch(HashMap<String, Object> paramsMap){
        return SocketEventHelper.sendPacket(paramsMap);
    }

}
