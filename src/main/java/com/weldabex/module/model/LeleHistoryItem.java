package com.weldabex.module.model;

import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLIMServerBinder;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.AppLog;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.module.user.UserHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天记录
 *
 */
public class LeleHistoryItem extends BaseEntity {
    private static final long serialVersionId = 1771417735616046221L;

    private String ownerId; // 所有者ID
    private String ownerName;
    private long lastTime; // 最后消息时间
    private DeviceInfo contact; // 联系人

    /**
     * -1 marks an entry the parser never gave a status. Parsed entries get 2, 3 or the server
     * status.
     */
    private int state = -1; // 状态
    /**
     * Starts at 1, and the parser sets 1 as well.
     */
    private int page = 1; // 页码

    private String lastMessage;
    private int unreadCount;    // 未读消息数量
    private boolean unread;
    private int messageType;    // 最后一条消息类型

    /**
     * Stays null until setMessages runs.
     */
    private List<ContactResult> messages = null;

    public LeleHistoryItem() {
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public DeviceInfo getContact() {
        return contact;
    }

    public void setContact(DeviceInfo contact) {
        this.contact = contact;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public List<ContactResult> getMessages() {
        return messages;
    }

    public void setMessages(List<ContactResult> messages) {
        this.messages = messages;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    /**
     * 解析历史聊天记录
     */
    public static List<LeleHistoryItem> parseRecentContacts(String jsonData) {
        List<LeleHistoryItem> list = null;

        // Null or empty input returns null, not an empty list.
        if (StringUtils.isNullOrEmpty(jsonData)) {
            return list;
        }
        JSONObject jObj;
        try {
            jObj = new JSONObject(jsonData);
            // Any error code other than 0 leaves the result null.
            if (JsonUtil.parseErrorCode(jObj) == 0) {
                JSONArray sessionlist = jObj.getJSONArray("message");
                JSONObject  jsobject;
                if (sessionlist != null) {
                    // The list exists before the loop. If a later session throws JSONException,
                    // earlier sessions stay in the returned list.
                    list = new ArrayList<LeleHistoryItem>();

                    // 本人用户ID
                    String ownerId = ServerKeyUtil.getHostKey();
                    // host must be non-null. The compareTo calls below would throw
                    // NullPointerException, and that exception is not caught here.
                    String host = HostUserQueue.getInstance().getUserId();

                    ContactResult resultMsg = null;

                    for (int i = 0; i < sessionlist.length(); i++) {
                        jsobject = sessionlist.getJSONObject(i);
                        // 1.联系人
                        // 用户ID
                        String uin = jsobject.getString("src");
                        // 用户PID
                        int pid = jsobject.getInt("srcPid");
                        // 最后消息时间
                        long time = jsobject.getLong("lastsendtime");
                        // 昵称
                        String nickName = jsobject.getString("nick");
                        // 头像
                        int customFace = jsobject.getInt(TLChatParams.JSKEY.CUSTOMFACE);
                        // One Contact per session, built from session-level keys and shared by
                        // every message in that session.
                        Contact contact = new Contact();
                        contact.setUin(uin);
                        contact.setPid(pid);
                        contact.setNickName(nickName);
                        contact.setLocalUin(ownerId);
                        UserProfile av = new UserProfile();
                        av.setCustomFace(customFace);
                        contact.setProfile(av);

                        // 2.聊天记录
                        JSONArray dataList = jsobject.getJSONArray("dataList");
                        // A session with no dataList entries is skipped entirely and adds nothing
                        // to the list.
                        int unreadCount = 0;
                        if (null != dataList && dataList.length() > 0) {
                            List<ContactResult> historyList = new ArrayList<ContactResult>();

                            for (int j = 0; j < dataList.length(); j++) {
                                // jsobject is reused here, so all session-level keys must be read
                                // before this loop.
                                jsobject = dataList.getJSONObject(j);
                                int code = jsobject.getInt("status");    // 发送状态
                                String src = jsobject.getString("src");    // 消息发送者ID,若是自己发送的消息， 是自己的ID
                                int srcPid = jsobject.getInt("srcPid");    //消息发送者的PID
                                long time_ms = jsobject.getLong("msgTime_ms");    //消息发送时间
                                String msgText = jsobject.getString("msgText");    //消息内容
                                String seq = jsobject.getString("msgId");        // 消息ID
                                String dst = jsobject.getString("dst");    //消息接收者ID
                                int pidDst = jsobject.getInt("pid");    //消息接收者PID
                                int viewFlag = jsobject.getInt("flag");    // 0:未查看 1:已查看
                                int msgCode = jsobject.getInt("msgType");    // 消息类型
                                int iInfo = ChatLogic.getInstance().toMsgCode(msgCode);

                                boolean sentBySelf = false;// 是否自己发出
                                // sentBySelf means the current user sent the message: src matches
                                // host and srcPid matches the receiver pid.
                                if (host.compareTo(src) == 0 && srcPid == pidDst) {// 自己发出
                                    sentBySelf = true;
                                } else if ((host.compareTo(dst) == 0) && pid == pidDst) {// 收到
                                    sentBySelf = false;
                                } else {
                                    sentBySelf = false;
                                }
                                // flag 0 becomes status 2 and counts as unread only for messages
                                // not sent by the user. flag 1 becomes status 3. Any other flag
                                // keeps the server status.
                                if (viewFlag == 0) {
                                    code = 2;
                                    if (!sentBySelf) {
                                        unreadCount++;
                                    }
                                } else if (viewFlag == 1) {
                                    code = 3;
                                }

                                ContactResult historyResult = new ContactResult();
                                historyResult.setContact(contact);
                                historyResult.setSuccess(sentBySelf);  // 是否自己发出
                                historyResult.setToken(seq);
                                historyResult.setCode(code);    // 状态
                                historyResult.setTimestamp(time_ms);
                                // The page slot carries the converted message type, and it is read
                                // back as messageType below.
                                historyResult.setPage(iInfo);

                                // For type 19, one message expands into several list entries. The
                                // unexpanded result is still the one tracked as the newest.
                                if (iInfo == 19) {
                                    // 付费表情
                                    historyResult.setDetail(TLIMServerBinder.payEmoParse(msgText));
                                    List<ContactResult> parseList = JsonUtil.parseChargeEmoMsg(historyResult);
                                    // 付费表情1条消息解析成多条
                                    if (parseList != null) {
                                        historyList.addAll(parseList);
                                    }
                                } else {
                                    historyResult.setDetail(TLIMServerBinder.filterPCMSG(msgText));
                                    historyList.add(historyResult);
                                }

                                // 记录时间最新的一条消息
                                if (resultMsg == null) {
                                    resultMsg = historyResult;
                                } else {
                                    // Because the test is >=, when timestamps are equal the later
                                    // entry in array order wins.
                                    if (historyResult.getTimestamp() >= resultMsg.getTimestamp()) {
                                        resultMsg = historyResult;
                                    }
                                }
                            }

                            DeviceInfo deviceInfo = UserHelper.contactToDeviceInfo(contact);
                            LeleHistoryItem history = new LeleHistoryItem();
                            history.setContact(deviceInfo);
                            history.setMessages(historyList);
                            // lastsendtime is only a fallback. It is overwritten by the newest
                            // message's timestamp when one exists.
                            history.setLastTime(time);
                            history.setUnreadCount(unreadCount);
                            history.setPage(1);

                            if (null != resultMsg) {
                                // ownerName receives the newest message's text, lastMessage its
                                // msgId, and unread whether the user sent it.
                                history.setOwnerName(resultMsg.getDetail());
                                history.setLastMessage(resultMsg.getToken());
                                history.setUnread(resultMsg.isSuccess());
                                history.setState(resultMsg.getCode());
                                history.setLastTime(resultMsg.getTimestamp());
                                history.setMessageType(resultMsg.getPage());
                            }
                            list.add(history);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            // The error is only logged, and whatever list was built so far is returned.
            AppLog.log("LeleHistoryItemModel", "解析getRecentContactsReceiveJson失败-->" + e);
        }

        return list;
    }

    // the last message of the conversation, as the database keeps it
    private String msgId;
    private boolean outgoing;
    private int flag;
    private String extra;

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public boolean isOutgoing() {
        return outgoing;
    }

    public void setOutgoing(boolean outgoing) {
        this.outgoing = outgoing;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
