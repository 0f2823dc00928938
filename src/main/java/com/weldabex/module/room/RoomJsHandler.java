/*
 * Turns room events (chat text, notices, gifts, mic-seat and queue changes, kicks, mutes, users
 * joining or leaving) into "javascript:fn(args)" strings and broadcasts them with the action
 * "com.weldabex.module.showJs". dispatchMessage chooses a builder by command code and sets the
 * chatType extra. buildTextMessages and buildSystemMessages look users up through RoomManager or
 * getOrCreateUser, then pack fields into positional JSON arrays with buildChatPayload,
 * buildSimplePayload or buildGiftPayload. Most scripts are also pushed onto WeldabexApp's nameList
 * and/or historyList, each capped near 200 entries, as "script#cmd*time". setUserId, setMyNo and
 * setRoomInfo feed shared state that every builder reads, so they should be called before messages
 * are dispatched.
 */
package com.weldabex.module.room;

import android.content.Context;
import android.content.Intent;

import com.weldabex.WeldabexApp;
import com.weldabex.module.room.model.ChatMessage;
import com.weldabex.module.room.model.GiftDetail;
import com.weldabex.module.room.model.KickRecord;
import com.weldabex.module.room.model.MicActionMessage;
import com.weldabex.module.room.model.MicIndexInfo;
import com.weldabex.module.room.model.MicPosition;
import com.weldabex.module.room.model.MicUser;
import com.weldabex.module.room.model.OnMicListInfo;
import com.weldabex.module.room.model.PrizeResult;
import com.weldabex.module.room.model.RoomInfo;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.room.model.UserEvent;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLChatParams.CHAT_MSG_TYPE;
import com.weldabex.natives.TLChatParams.CMD;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 房间JS格式处理器
 */
public class RoomJsHandler {

    private static final String TAG = "RoomJsHandler";
    /**
     * Shared handler. getInstance sets it the first time it finds it null and returns the same
     * object on later calls.
     */
    public static volatile RoomJsHandler instance;
    /**
     * Application context, captured only when the singleton is created. Every broadcast in
     * dispatchMessage is skipped while it is null.
     */
    private static Context context;

    /**
     * On the first call this creates the handler and fetches the app context from WeldabexApp.
     * Later calls skip both steps, so the context is never refreshed.
     */
    public static RoomJsHandler getInstance() {
        if (instance == null) {
            instance = new RoomJsHandler();
            context = WeldabexApp.getInstance().getAppContext();
        }
        return instance;
    }

    /**
     * The current user's uin. Builders compare every source or target uin against it to pick "你"
     * wording, the chatType extra and which cache an entry goes to. While it is unset, none of
     * those comparisons match.
     */
    private String userId;
    /**
     * Room number written into every "no" slot of the payload arrays, turned into text with myNo +
     * "".
     */
    private int myNo;
    /**
     * Supplies the current user's nick, level, rich order, lord level, entry picture and title for
     * IM_CHAT_LOGON_ROOM. Also supplies the mic list read by IM_CHAT_SRV_MICTIME_CHANGE.
     */
    private RoomInfo roomInfo;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setMyNo(int myNo) {
        this.myNo = myNo;
    }

    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
    }

    public RoomInfo getRoomInfo() {
        return roomInfo;
    }

    /**
     * 处理CMD消息
     * 
     * @param cmd
     * @param data
     */
    public void dispatchMessage(int cmd, Object data) {
        // Null data is dropped without any broadcast. Otherwise a single Intent is reused for
        // every broadcast in this call, so an extra set for one send stays on the Intent until it
        // is overwritten.
        if (data == null) {
            return;
        }

        ArrayList<String> msgList = null;
        // Receivers get three extras: chatType (0, 1 or 2, chosen per branch below), paramsList
        // (the list of script strings) and curTime.
        Intent intent = new Intent("com.weldabex.module.showJs");
        // One timestamp is shared by the broadcast and by every cache entry that the builders add
        // during this call.
        long curTime = System.currentTimeMillis();
        // Code 1 is checked before the CMD lookup. Its data must be a MicIndexInfo, and it yields
        // the "已经启动 N麦" line with chatType 1.
        if (cmd == 1) {
            msgList = buildSystemMessages(data, cmd, curTime);
            intent.putExtra("chatType", 1);
        } else {
            // When Enumeration gives null, no case runs and msgList stays null. The broadcast at
            // the end still goes out for that code, carrying a null paramsList.
            CMD cmdEnum = CMD.Enumeration(cmd);
            if (cmdEnum != null) {
                switch (cmdEnum) {
                    case IM_CHAT_TEXT:

                        // IM_CHAT_TEXT data must be a ChatMessage, otherwise the cast throws
                        // ClassCastException.
                        ChatMessage chatMsg = (ChatMessage) data;

                        // 文本消息
                        ArrayList<String> tempList = buildTextMessages(cmd, chatMsg, curTime);
                        // buildTextMessages returns an empty list for blank text and null for an
                        // unsupported chat type. Both end the call here with no broadcast.
                        if (tempList == null || tempList.size() <= 0) {
                            return;
                        }
                        // Each script part gets its own broadcast, carrying a one-element
                        // paramsList. A message split into 3 parts therefore produces 3 broadcasts
                        // with the same curTime.
                        int size = tempList.size();
                        // Private messages (chatPublic 0) are sent with chatType 2, whatever the
                        // sender or target.
                        if (chatMsg.getChatPublic() == 0) {// 私聊
                            for (int i = 0; i < size; i++) {
                                ArrayList<String> tempList1 = new ArrayList<String>();
                                tempList1.add(tempList.get(i));
                                intent.putExtra("chatType", 2);
                                if (context != null) {
                                    intent.putExtra("paramsList", tempList1);
                                    intent.putExtra("curTime", curTime);
                                    context.sendBroadcast(intent);
                                }
                            }
                            return;
                        } else if (chatMsg.getUin().equals(userId)) {// 发给自己的消息，逐条发送
                            for (int i = 0; i < size; i++) {
                                ArrayList<String> tempList1 = new ArrayList<String>();
                                if (i % 2 == 0) {
                                    tempList1.add(tempList.get(i));
                                } else {
                                    tempList1.add(tempList.get(i));
                                }
                                if (context != null) {
                                    intent.putExtra("chatType", 0);
                                    intent.putExtra("paramsList", tempList1);
                                    intent.putExtra("curTime", curTime);
                                    context.sendBroadcast(intent);
                                }
                            }
                            return;
                        } else {
                            // All other public text is sent with chatType 1.
                            for (int i = 0; i < size; i++) {
                                ArrayList<String> tempList1 = new ArrayList<String>();
                                tempList1.add(tempList.get(i));
                                intent.putExtra("chatType", 1);
                                if (context != null) {
                                    intent.putExtra("paramsList", tempList1);
                                    intent.putExtra("curTime", curTime);
                                    context.sendBroadcast(intent);
                                }
                            }
                            // Each text branch returns on its own. The shared broadcast at the end
                            // also excludes IM_CHAT_TEXT, so text is never sent twice.
                            return;
                        }

                    // Global and room-broadcast text use only the first parsed part (see
                    // buildTextMessages) and are sent with chatType 0 by the shared broadcast.
                    case IM_CHAT_SRV_GLOBLE_MSG:
                    case IM_CHAT_SRV_ROOM_BROADCAST:
                        // 文本消息
                        msgList = buildTextMessages(cmd, (ChatMessage) data, curTime);
                        intent.putExtra("chatType", 0);
                        break;
                    // Server notices and shakes both go out as chatType 2. A shake's data must be
                    // a UserEvent, and a notice's data must be a RoomMemberInfo.
                    case IM_CHAT_SRV_NTY_MSG:
                    case IM_CHAT_SHAKE:
                        // 系统消息
                        msgList = buildSystemMessages(data, cmd, curTime);
                        intent.putExtra("chatType", 2);
                        break;
                    // A mic join makes two separate broadcasts from the same MicIndexInfo. The
                    // first is the join or placed-on-mic line. The second is the code-1 "已经启动 N麦"
                    // line. The return then skips the shared broadcast so neither is repeated.
                    case IM_CHAT_SRV_CONF_JOIN:
                        // 上麦
                        msgList = buildSystemMessages(data, cmd, curTime);
                        intent.putExtra("chatType", 1);
                        if (context != null) {
                            intent.putExtra("paramsList", msgList);
                            intent.putExtra("curTime", curTime);
                            context.sendBroadcast(intent);
                        }
                        // 麦位启动消息
                        msgList = buildSystemMessages(data, 1, curTime);
                        if (context != null) {
                            intent.putExtra("chatType", 1);
                            intent.putExtra("paramsList", msgList);
                            intent.putExtra("curTime", curTime);
                            context.sendBroadcast(intent);
                        }
                        return;
                    // The current user's own entry is built from roomInfo, so roomInfo must have
                    // been set or this throws NullPointerException. The entry picture and title
                    // are copied only when they are not blank, so blank ones are left unset on the
                    // new member.
                    case IM_CHAT_LOGON_ROOM:
                        // 自己进入房间
                        RoomMemberInfo member = new RoomMemberInfo();
                        member.setUin(userId);
                        member.setUserNick(roomInfo.getUserNick());
                        member.setLevel(roomInfo.getLevel());
                        member.setRichOrder(roomInfo.getRichOrder());
                        member.setLordLevel(roomInfo.getLordLevel());
                        if (StringUtils.isNotBlank(roomInfo.getEnterPic())) {
                            member.setEnterPic(roomInfo.getEnterPic());
                        }
                        if (StringUtils.isNotBlank(roomInfo.getEnterTitle())) {
                            member.setEnterTitle(roomInfo.getEnterTitle());
                        }
                        // buildUserJson works on RoomManager's copy of this member, so the fields
                        // set above are only what that copy starts from.
                        String userStr = buildUserJson(member);
                        String str = "javascript:userEnterRoom(" + userStr + ")";
                        // Entry scripts go only to the pending cache, not to history.
                        addPendingMessage(cmd, str, curTime);
                        msgList = new ArrayList<String>();
                        msgList.add(str);
                        intent.putExtra("chatType", 1);

                        break;
                    // Mic kick, mic exit, wait-list changes, wait-list removal and prize results
                    // all become system lines broadcast with chatType 1. Each case expects its own
                    // data type in buildSystemMessages.
                    case IM_CHAT_SRV_CONF_KICKOUT:
                    case IM_CHAT_SRV_CONF_EXIT:
                    case IM_CHAT_CFWAITLIST:
                    case IM_CHAT_SRV_REMOVECFWAIT:
                    case IM_CHAT_SRV_PRIZE:
                        // 麦序相关
                        msgList = buildSystemMessages(data, cmd, curTime);
                        intent.putExtra("chatType", 1);
                        break;
                    case IM_CHAT_SRV_USEGIFT:
                        // Gift data must be a GiftDetail. The sender and target uins are read
                        // without a null check.
                        GiftDetail giftDetail = (GiftDetail) data;
                        // When the current user is the sender, a "SendGift_suc" statistics event
                        // is reported before the display line is built.
                        if (giftDetail.getSrcUin().equals(userId)) {
                            EventReporter.getInstance().reportUmengEvent(context,
                                    "SendGift_suc");// 用户赠送礼物成功
                        }
                        // 礼物消息
                        msgList = buildSystemMessages(data, cmd, curTime);
                        // Gifts received by the current user are sent with chatType 0, and all
                        // other gifts with chatType 1.
                        if (giftDetail.getDstUin().equals(userId)) {
                            intent.putExtra("chatType", 0);
                        } else {
                            intent.putExtra("chatType", 1);
                        }
                        break;
                    case IM_CHAT_SRV_KICKOUT:
                        // 系统消息
                        KickRecord kick = (KickRecord) data;
                        // Only kick flags 0 and 1 produce a line, and only when someone else was
                        // kicked. In every other case msgList stays null, but the shared broadcast
                        // still goes out.
                        if (kick.getKickFlag() == 0 || kick.getKickFlag() == 1) {
                            if (!kick.getUin().equals(userId)) {
                                msgList = buildSystemMessages(data, cmd, curTime);
                                intent.putExtra("chatType", 1);
                            }
                        }
                        break;
                    case IM_CHAT_SRV_FORBIDCHAT_NTY:
                        // 系统消息
                        RoomMemberInfo forbidChat = (RoomMemberInfo) data;
                        msgList = buildSystemMessages(data, cmd, curTime);
                        if (forbidChat.getDstUin().equals(userId)) {
                            intent.putExtra("chatType", 0);
                        } else {
                            intent.putExtra("chatType", 1);
                        }
                        break;
                    // Another user coming online is rendered with the same userEnterRoom script
                    // and pending-only caching as the current user's own entry, but it uses the
                    // member data from the event.
                    case IM_CHAT_SRV_USER_ONLINE:
                        RoomMemberInfo onlineInfo = (RoomMemberInfo) data;
                        String userJson = buildUserJson(onlineInfo);
                        String script = "javascript:userEnterRoom(" + userJson + ")";

                        addPendingMessage(cmd, script, curTime);
                        intent.putExtra("chatType", 1);

                        msgList = new ArrayList<String>();
                        msgList.add(script);
                        break;
                    // Offline data must be a UserEvent. Its extra field carries the leaving user's
                    // uin.
                    case IM_CHAT_SRV_USER_OFFLINE:// 系统消息
                        msgList = buildSystemMessages(data, cmd, curTime);
                        intent.putExtra("chatType", 1);
                    default:
                        break;
                }
            }
        }
        // Shared broadcast for every case that reached break, and for codes the switch does not
        // handle. It requires the captured context.
        if (context != null && cmd != CMD.IM_CHAT_TEXT.VALUE) {
            intent.putExtra("paramsList", msgList);
            intent.putExtra("curTime", curTime);
            context.sendBroadcast(intent);
        }
    }

    /**
     * 构建文本消息
     * 
     * @param cmd
     * @param txtMessage
     * @param time
     * @return
     */
    public ArrayList<String> buildTextMessages(int cmd, ChatMessage txtMessage, long time) {
        // Returns an empty list for a null message or blank text. Returns null for a chat type the
        // parser switch does not handle. dispatchMessage treats both results as nothing to show.
        ArrayList<String> messages = new ArrayList<String>();
        if (txtMessage == null || !StringUtils.isNotBlank(txtMessage.getMsgText())) {
            return messages;
        }

        RoomMemberInfo sourceUser = null;
        RoomMemberInfo targetUser = null;
        // The current user is looked up only in RoomManager, so the result can be null and then no
        // script is built. Other senders fall back to a placeholder from getOrCreateUser.
        if (txtMessage.getSrcUin().equals(userId)) {
            sourceUser = RoomManager.getInstance().findRoomUser(userId);
        } else {
            sourceUser = getOrCreateUser(txtMessage.getSrcUin());
        }
        // targetUser is null when the message's uin is blank or "0" and no member matches. The
        // IM_CHAT_TEXT branches below read that null as a public message to everyone.
        targetUser = getOrCreateUser(txtMessage.getUin());

        String msg = txtMessage.getMsgText();

        ArrayList<String> msgList = null;
        // The chat type picks the ChatTextFormatter parser, which splits the text into a list of
        // parts. IM_CHAT_TEXT builds one script per part, while global and room-broadcast messages
        // use only part 0.
        CHAT_MSG_TYPE chatMsgType = CHAT_MSG_TYPE.Enumeration(txtMessage.getChatType());
        switch (chatMsgType) {
            case ChatUinMsg:
            case Msg_Auto_Reply:
                msgList = ChatTextFormatter.parseEmojiTags(msg);
                break;
            case UnitMsg:
                msgList = ChatTextFormatter.parseUseImages(msg);
                break;
            case ExpressionMsg:
                msgList = ChatTextFormatter.parseEmoticons(msg);// 表情消息
                break;
            case ColorTip:
                msgList = ChatTextFormatter.toPlainText(msg, true);// 系统tips消息
                break;
            default:
                return null;
        }

        CMD cmdEnum = CMD.Enumeration(cmd);
        if (cmdEnum != null) {
            switch (cmdEnum) {
                case IM_CHAT_SRV_GLOBLE_MSG:
                    String formatStr = "";// 解析的内容
                    // Source uin "10000" gets the fixed "系统提示（10000）" label with no uin, number or
                    // badges. Any other source needs sourceUser to be non-null.
                    if (txtMessage.getSrcUin().equals("10000")) {// 管理员发系统消息
                        // buildChatPayload takes 17 positional arguments: nick, uin, no, score,
                        // vip, hj, top, title, nick2, uin2, no2, vip2, hj2, top2, content, color,
                        // imgUrl. Here the text goes in content, coloured blue.
                        formatStr = buildChatPayload("系统提示（10000）", "", "", "", "", "", "", "black", "", "",
                                "", "", "", "", msgList.get(0), "blue", "");// 管理员
                    } else if (sourceUser != null) {// 普通消息
                        formatStr = buildChatPayload(sourceUser.getUserNick(), sourceUser.getUin(),
                                myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel() + "", sourceUser.getRichOrder()
                                        + "",
                                "black", "", "", "", "", "", "", msgList.get(0), "blue", "");// 普通消息
                    }
                    // formatStr stays blank only when the sender is neither "10000" nor
                    // resolvable. In that case nothing is emitted or cached.
                    if (StringUtils.isNotBlank(formatStr)) {
                        String str = "javascript:userTalk(" + formatStr + ")";
                        messages.add(str);

                        // Global messages are recorded in both caches with the same script and
                        // time.
                        addHistoryMessage(cmd, str, time);
                        addPendingMessage(cmd, str, time);
                    }
                    break;
                // Same layout as a global message but coloured yellow, and it needs a resolvable
                // sender. This also lands in both caches.
                case IM_CHAT_SRV_ROOM_BROADCAST:
                    if (sourceUser != null) {
                        String payload = buildChatPayload(sourceUser.getUserNick(), sourceUser.getUin(),
                                myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel() + "",
                                sourceUser.getRichOrder() + "", "black", "", "", "", "", "", "", msgList.get(0),
                                "yellow", "");
                        String script = "javascript:userTalk(" + payload + ")";
                        messages.add(script);

                        addHistoryMessage(cmd, script, time);
                        addPendingMessage(cmd, script, time);
                    }
                    break;
                case IM_CHAT_TEXT:
                    if (sourceUser != null) {
                        // The current user's own messages show "你" as the sender. Public ones read
                        // "你 → 所有人", are cached as pending only and report a public-chat event.
                        // Private ones name the target, are cached in history only and report a
                        // private-chat event. Both kinds are coloured purple.
                        if (sourceUser.getUin().equals(userId)) {// 自己发的消息
                            for (int i = 0; i < msgList.size(); i++) {
                                String text = msgList.get(i);
                                if (targetUser == null) {// 公聊
                                    String script = "javascript:userTalk(" + buildChatPayload("你", "", "", "", "", "",
                                            "", "", "所有人", "", "", "", "", "", text, "purple", "") + ")";
                                    messages.add(script);
                                    addPendingMessage(cmd, script, time);
                                    EventReporter.getInstance().reportRoomChat(context, "发送公聊消息");
                                } else {// 私聊
                                    String script = "javascript:userTalk(" + buildChatPayload("你", "", "", "", "", "",
                                            "", "red", targetUser.getUserNick(), targetUser.getUin(), myNo + "",
                                            targetUser.getLevel() + "", targetUser.getLordLevel() + "",
                                            targetUser.getRichOrder() + "", text, "purple", "") + ")";
                                    messages.add(script);
                                    addHistoryMessage(cmd, script, time);
                                    EventReporter.getInstance().reportRoomChat(context, "发送私聊消息／悄悄话");
                                }
                            }
                        } else {// 不为自己发的消息
                            if (targetUser == null) {// 发送给所有人的公聊消息
                                int size = msgList.size();
                                for (int i = 0; i < size; i++) {
                                    String payload = "";
                                    // For chat type 14 the part is placed in the final imgUrl slot
                                    // and content is left empty. Other types put the part in
                                    // content. The same split recurs in the targeted branches
                                    // below.
                                    if (txtMessage.getChatType() == 14) {
                                        String text = msgList.get(i);
                                        payload = buildChatPayload(sourceUser.getUserNick(), sourceUser
                                                .getUin(),
                                                myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel()
                                                        + "", sourceUser.getRichOrder() + "", "", "所有人", "", "",
                                                "", "", "", "", "", text);
                                    } else {
                                        String text = msgList.get(i);
                                        payload = buildChatPayload(sourceUser.getUserNick(), sourceUser
                                                .getUin(),
                                                myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel()
                                                        + "", sourceUser.getRichOrder() + "", "", "所有人", "", "",
                                                "", "", "", text, "",
                                                "");// 普通消息
                                    }

                                    String script = "javascript:userTalk(" + payload + ")";
                                    messages.add(script);

                                    // Public messages from others go only to the pending cache,
                                    // one entry per part.
                                    addPendingMessage(cmd, script, time);
                                }
                            } else if (targetUser != null) {
                                // Private messages from others (chatPublic 0) show "你" as the
                                // target and go only to history, never to pending.
                                if (txtMessage.getChatPublic() == 0) {
                                    int size = msgList.size();
                                    for (int i = 0; i < size; i++) {
                                        String text = msgList.get(i);
                                        String payload = buildChatPayload(sourceUser.getUserNick(), sourceUser
                                                .getUin(),
                                                myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel()
                                                        + "", sourceUser.getRichOrder() + "", "", "你", "", "", "", "",
                                                "", text, "",
                                                "");
                                        String script = "javascript:userTalk(" + payload + ")";
                                        messages.add(script);
                                        addHistoryMessage(cmd, script, time);
                                    }
                                } else if (txtMessage.getChatType() == 14) {
                                    int size = msgList.size();
                                    for (int i = 0; i < size; i++) {
                                        String text = msgList.get(i);
                                        String payload = "";
                                        String script;
                                        if (targetUser.getUin().equals(userId)) {
                                            payload = buildChatPayload(sourceUser.getUserNick(),
                                                    sourceUser.getUin(),
                                                    myNo + "", "red", sourceUser.getLevel() + "",
                                                    sourceUser.getLordLevel() + "",
                                                    sourceUser.getRichOrder() + "",
                                                    "", "你", "", "", "", "", "", "", "", text);
                                            script = "javascript:userTalk(" + payload + ")";
                                            messages.add(script);

                                            addHistoryMessage(cmd, script, time);
                                        } else {
                                            payload = buildChatPayload(sourceUser.getUserNick(), sourceUser.getUin(),
                                                    myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel()
                                                            + "",
                                                    sourceUser.getRichOrder() + "",
                                                    "red", targetUser.getUserNick(), targetUser.getUin(), myNo
                                                            + "",
                                                    targetUser.getLevel() + "", targetUser.getLordLevel() + "",
                                                    targetUser.getRichOrder() + "", "", "", text);
                                            script = "javascript:userTalk(" + payload + ")";
                                            messages.add(script);
                                        }

                                        addPendingMessage(cmd, script, time);
                                    }
                                } else {
                                    // Same as the type-14 branch above, but the part goes in
                                    // content. Lines aimed at the current user are cached in both
                                    // history and pending, while others go to pending only.
                                    int size = msgList.size();
                                    for (int i = 0; i < size; i++) {
                                        String text = msgList.get(i);
                                        String payload = "";
                                        String script;
                                        if (targetUser.getUin().equals(userId)) {
                                            // 发给自己的消息
                                            payload = buildChatPayload(sourceUser.getUserNick(), sourceUser
                                                    .getUin(),
                                                    myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel()
                                                            + "",
                                                    sourceUser.getRichOrder() + "", "", "你", "", "", "", "", "",
                                                    text, "",
                                                    "");
                                            script = "javascript:userTalk(" + payload + ")";
                                            messages.add(script);

                                            addHistoryMessage(cmd, script, time);
                                        } else {
                                            payload = buildChatPayload(sourceUser.getUserNick(), sourceUser.getUin(),
                                                    myNo + "", "red", sourceUser.getLevel() + "", sourceUser.getLordLevel()
                                                            + "",
                                                    sourceUser.getRichOrder() + "",
                                                    "red", targetUser.getUserNick(), targetUser.getUin(), myNo
                                                            + "",
                                                    targetUser.getLevel() + "", targetUser.getLordLevel() + "",
                                                    targetUser.getRichOrder() + "", text, "", "");
                                            script = "javascript:userTalk(" + payload + ")";
                                            messages.add(script);
                                        }

                                        addPendingMessage(cmd, script, time);
                                    }
                                }
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        // Holds every script built above in build order. It is empty when no case matched or the
        // sender could not be resolved.
        return messages;
    }

    /**
     * 构建系统消息
     * 
     * @param data
     * @param cmd
     * @param time
     * @return
     */
    public ArrayList<String> buildSystemMessages(Object data, int cmd, long time) {
        // Builds "javascript:systemInfo(...)" or "javascript:giveGift(...)" lines. Each case casts
        // data to its own model type, so a mismatched cmd and data throws ClassCastException.
        ArrayList<String> systemMessages = new ArrayList<String>();
        String msg = "";
        // Code 1 reports a started mic. For mic index 3 this reads "你 已经启动 3麦" for the current
        // user, or "<nick> 已经启动 3麦" for anyone else.
        if (cmd == 1) {
            MicIndexInfo mic = (MicIndexInfo) data;
            RoomMemberInfo sourceUser = getOrCreateUser(mic.getSrcUin());
            if (sourceUser != null) {
                String msgFormat = null;
                if (sourceUser.getUin().equals(userId)) {
                    // buildSimplePayload takes 13 positional arguments: sourceType, nick, uin, no,
                    // score, gsay, toNick, toUin, toNo, toScore, msg, jz, extra. "red" fills the
                    // score slots whenever a user is named.
                    msgFormat = buildSimplePayload("2", "你", "", "", "", "已经启动", "", "", "", "",
                            mic.getMicIndex() + "麦", "", "");
                } else {
                    msgFormat = buildSimplePayload("2", sourceUser.getUserNick(), sourceUser.getUin(), myNo + "",
                            "red", "已经启动", "", "", "", "", mic.getMicIndex() + "麦", "", "");
                }

                msg = "javascript:systemInfo(" + msgFormat + ")";
                addPendingMessage(cmd, msg, time);
                systemMessages.add(msg);
            }
        } else {
            CMD cmdEnum = CMD.Enumeration(cmd);
            switch (cmdEnum) {
                case IM_CHAT_SRV_KICKOUT:// 踢人
                    // Kick flag 0 leaves timeText empty and uses "踢出了房间". Any other flag adds
                    // "1小时" in the jz slot and uses "踢出房间".
                    KickRecord kick = (KickRecord) data;
                    RoomMemberInfo kickUser = getOrCreateUser(kick.getUin());
                    RoomMemberInfo sourceUser = getOrCreateUser(kick.getSrcUin());
                    String timeText = (kick.getKickFlag() == 0) ? "" : "1小时";
                    String kickMsg;
                    if (sourceUser != null) {
                        if (kick.getKickFlag() == 0) {

                            // When the current user did the kicking, the line always starts with
                            // "你 把 <target>", whatever the flag.
                            if (sourceUser.getUin().equals(userId)) {
                                kickMsg = buildSimplePayload("2", "你", "", "", "", "把", kickUser.getUserNick(),
                                        kickUser.getUin(), myNo + "", "red", "踢出了房间", "", "");
                            } else {
                                // For a flag-0 kick, the kicker's name is left out only when
                                // RoomManager's rank type is 0 and rank digit 0 is 0. Otherwise
                                // the line names both users.
                                if (RoomManager.getInstance().getRankType() == 0
                                        && RoomManager.getInstance().getRankDigit(0) == 0) {
                                    kickMsg = buildSimplePayload("2", kickUser.getUserNick(), kickUser.getUin(), myNo
                                            + "",
                                            "red", "被", "", "", "", "", "踢出了房间", "", "");
                                } else {
                                    kickMsg = buildSimplePayload("2", sourceUser.getUserNick(), sourceUser.getUin(),
                                            myNo
                                                    + "",
                                            "red", "把", kickUser.getUserNick(), kickUser.getUin(), myNo + "", "red",
                                            "踢出了房间", "", "");
                                }
                            }
                        } else {
                            if (sourceUser.getUin().equals(userId)) {
                                kickMsg = buildSimplePayload("2", "你", "", "", "", "把", kickUser.getUserNick(),
                                        kickUser.getUin(), myNo + "", "red", "踢出房间", timeText, "");
                            } else {
                                // For a timed kick seen by others, the kicker is named only when
                                // the rank type is 1 or 2. Otherwise the line reads "<target> 被
                                // 踢出房间 1小时".
                                if (RoomManager.getInstance().getRankType() == 1
                                        || RoomManager.getInstance().getRankType() == 2) {
                                    kickMsg = buildSimplePayload("2", kickUser.getUserNick(), kickUser.getUin(), myNo
                                            + "",
                                            "red", "被", sourceUser.getUserNick(), sourceUser.getUin(), myNo + "", "red",
                                            "踢出房间", timeText, "");
                                } else {
                                    kickMsg = buildSimplePayload("2", kickUser.getUserNick(), kickUser.getUin(), myNo
                                            + "",
                                            "red", "被", "", "", "", "", "踢出房间", timeText, "");
                                }
                            }
                        }
                        // Kick lines go only to the pending cache. Nothing is built when the
                        // kicker cannot be resolved.
                        msg = "javascript:systemInfo(" + kickMsg + ")";
                        addPendingMessage(cmd, msg, time);

                        systemMessages.add(msg);
                    }
                    break;
                case IM_CHAT_SRV_FORBIDCHAT_NTY:
                    RoomMemberInfo forbidChat = (RoomMemberInfo) data;
                    RoomMemberInfo forbidSource = getOrCreateUser(forbidChat.getSrcUin());
                    RoomMemberInfo forbidTarget = getOrCreateUser(forbidChat.getDstUin());

                    // A non-zero forbidTime means muting and zero means unmuting. While muting,
                    // both users must resolve or an empty list is returned.
                    if (forbidChat.getForbidTime() != 0) {// 开启禁言
                        if (forbidSource == null || forbidTarget == null) {
                            return systemMessages;
                        }

                        String forbidMsg;
                        if (forbidSource.getUin().equals(userId)) {
                            forbidMsg = buildSimplePayload("2", "你", "", "", "", "把",
                                    forbidTarget.getUserNick(), forbidTarget.getUin(), myNo + "", "red", "禁言",
                                    "30分钟", "");
                            msg = "javascript:systemInfo(" + forbidMsg + ")";
                            addPendingMessage(cmd, msg, time);

                            systemMessages.add(msg);
                        } else if (forbidTarget.getUin().equals(userId)) {
                            // Muting the current user sets WeldabexApp's mute deadline to now plus
                            // forbidTime seconds. For example, forbidTime 1800 gives now +
                            // 1,800,000 ms. The shown text carries the fixed "30分钟", and this line
                            // goes only to history.
                            WeldabexApp.getInstance().setMutedUntil(
                                    System.currentTimeMillis() + forbidChat.getForbidTime()
                                            * 1000L);
                            forbidMsg = buildSimplePayload("2", "你", "", "", "", "被", "", "", "", "", "禁言",
                                    "30分钟", "");

                            msg = "javascript:systemInfo(" + forbidMsg + ")";
                            systemMessages.add(msg);
                            addHistoryMessage(cmd, msg, time);
                        } else {
                            // For a mute between two other users, rank type 0 shows only the
                            // target, and any other rank type names both users. These lines go
                            // only to pending.
                            if (RoomManager.getInstance().getRankType() == 0) {
                                forbidMsg = buildSimplePayload("2", forbidTarget.getUserNick(), forbidTarget
                                        .getUin(), myNo + "", "red", "被", "", "", "", "", "禁言", "30分钟", "");
                                msg = "javascript:systemInfo(" + forbidMsg + ")";

                                addPendingMessage(cmd, msg, time);
                                systemMessages.add(msg);
                            } else if (RoomManager.getInstance().getRankType() != 0) {
                                forbidMsg = buildSimplePayload("2", forbidSource.getUserNick(), forbidSource
                                        .getUin(), myNo + "",
                                        "red", "把", forbidTarget.getUserNick(), forbidTarget.getUin(), myNo + "",
                                        "red", "禁言", "30分钟", "");
                                msg = "javascript:systemInfo(" + forbidMsg + ")";

                                addPendingMessage(cmd, msg, time);
                                systemMessages.add(msg);
                            }
                        }

                    } else {// 取消禁言
                        // An unmute produces a line only when the current user is the target,
                        // which also clears the mute deadline to 0. Unmutes of others return an
                        // empty list.
                        if (forbidTarget.getUin().equals(userId)) {
                            WeldabexApp.getInstance().setMutedUntil(0L);
                            String forbidMsg = buildSimplePayload("2", "你", "", "", "", "已被", "", "", "", "",
                                    "解除禁言", "", "");
                            msg = "javascript:systemInfo(" + forbidMsg + ")";
                            systemMessages.add(msg);

                            addHistoryMessage(cmd, msg, time);
                        }
                    }
                    break;
                case IM_CHAT_SRV_USEGIFT:
                    GiftDetail gift = (GiftDetail) data;
                    RoomMemberInfo from = getOrCreateUser(gift.getSrcUin());
                    RoomMemberInfo to = getOrCreateUser(gift.getDstUin());
                    // Both gift users must resolve, otherwise the list is empty. The gift image
                    // comes from resolveImagePath in mode 0, as a bundled asset or a server URL.
                    if (from == null || to == null) {
                        return systemMessages;
                    }

                    // Sender is the current user: "你 → target", pending only. Receiver is the
                    // current user: "sender → 你", written to both history and pending. Other gifts
                    // name both users and go to pending only.
                    if (from.getUin().equals(userId)) {
                        String giftMsgFormat = buildGiftPayload("2", "你", "", "", to.getUserNick(), to.getUin(), myNo
                                + "", gift.getAmount() + "", "个", gift.getGiftName(),
                                resolveImagePath(gift.getGiftUrl(), 0), "", gift.getCount() + "");
                        msg = "javascript:giveGift(" + giftMsgFormat + ")";
                        systemMessages.add(msg);

                        addPendingMessage(cmd, msg, time);
                    } else if (gift.getDstUin().equals(userId)) {
                        String giftMsgFormat = buildGiftPayload("2", from.getUserNick(), from.getUin(), myNo + "",
                                "你", "", "", gift.getAmount() + "", "个", gift.getGiftName(),
                                resolveImagePath(gift.getGiftUrl(), 0), "", gift.getCount() + "");
                        msg = "javascript:giveGift(" + giftMsgFormat + ")";
                        systemMessages.add(msg);

                        addHistoryMessage(cmd, msg, time);
                        addPendingMessage(cmd, msg, time);
                    } else {
                        String giftMsgFormat = buildGiftPayload("2", from.getUserNick(), from.getUin(), myNo + "",
                                to.getUserNick(), to.getUin(), myNo + "", gift.getAmount() + "", "个",
                                gift.getGiftName(), resolveImagePath(gift.getGiftUrl(), 0), "", gift.getCount()
                                        + "");
                        msg = "javascript:giveGift(" + giftMsgFormat + ")";
                        systemMessages.add(msg);
                        addPendingMessage(cmd, msg, time);
                    }
                    break;
                case IM_CHAT_SRV_CONF_JOIN:
                    // In this case the user who moves is read from srcUin and the actor from uin.
                    // A missing mover returns an empty list.
                    MicIndexInfo enterInfo = (MicIndexInfo) data;
                    RoomMemberInfo dstUser = getOrCreateUser(enterInfo.getSrcUin());
                    RoomMemberInfo srcUser = getOrCreateUser(enterInfo.getUin());
                    if (dstUser == null) {
                        return systemMessages;
                    }
                    // With no resolvable actor, the line reads "<mover> 被 系统 抱上N麦" and is cached
                    // as pending only.
                    if (srcUser == null) {// 被系统抱上麦
                        String formatMsgSystem = buildSimplePayload("2", dstUser.getUserNick(), dstUser.getUin(),
                                myNo + "", "red", "被", "系统", "", "", "", "抱上" + enterInfo.getMicIndex() + "麦",
                                "", "");
                        msg = "javascript:systemInfo(" + formatMsgSystem + ")";
                        systemMessages.add(msg);

                        addPendingMessage(cmd, msg, time);
                        return systemMessages;
                    }

                    // When mover and actor are the same user, it was a self-join: "已进入" for the
                    // current user, or "进入" for others. A different actor produces a "被 <actor>
                    // 抱上N麦" line. All join lines go to pending only.
                    if (dstUser.getUin().equals(srcUser.getUin())) {// 自己上麦
                        String formatMsgEnter = null;
                        if (dstUser.getUin().equals(userId)) {
                            formatMsgEnter = buildSimplePayload("2", "你", "", "", "", "已进入", "", "", "", "",
                                    enterInfo.getMicIndex() + "麦", "", "");
                        } else {
                            formatMsgEnter = buildSimplePayload("2", dstUser.getUserNick(), dstUser.getUin(), myNo
                                    + "",
                                    "red", "进入", "", "", "", "", enterInfo.getMicIndex() + "麦", "", "");
                        }
                        msg = "javascript:systemInfo(" + formatMsgEnter + ")";// 自己上麦提示语
                        systemMessages.add(msg);

                        addPendingMessage(cmd, msg, time);
                    } else {// 抱上麦
                        String formatMsgAdd;
                        if (!dstUser.getUin().equals(userId)) {
                            formatMsgAdd = buildSimplePayload("2", dstUser.getUserNick(), dstUser.getUin(), myNo
                                    + "", "red", "被",
                                    srcUser.getUserNick(), srcUser.getUin(), myNo + "", "red", "抱上"
                                            + enterInfo.getMicIndex() + "麦", "", "");
                        } else {
                            formatMsgAdd = buildSimplePayload("2", "你", "", "", "", "被", srcUser.getUserNick(),
                                    srcUser.getUin(), myNo + "", "red", "抱上" + enterInfo.getMicIndex() + "麦", "",
                                    "");
                        }
                        msg = "javascript:systemInfo(" + formatMsgAdd + ")";
                        systemMessages.add(msg);

                        addPendingMessage(cmd, msg, time);
                    }
                    break;
                case IM_CHAT_SRV_CONF_KICKOUT: // 下麦
                    // Mic removal uses the same srcUin and uin roles as a join. Lines about the
                    // current user being removed go to both history and pending, while others go
                    // to pending only.
                    MicIndexInfo exitInfo = (MicIndexInfo) data;
                    RoomMemberInfo dstUserExit = getOrCreateUser(exitInfo.getSrcUin());
                    RoomMemberInfo srcUserExit = getOrCreateUser(exitInfo.getUin());
                    if (dstUserExit == null) {
                        return systemMessages;
                    }
                    String formatMsg;
                    if (srcUserExit == null) {// 系统让你下麦
                        if (!dstUserExit.getUin().equals(userId)) {
                            formatMsg = buildSimplePayload("2", dstUserExit.getUserNick(), dstUserExit.getUin(), myNo
                                    + "",
                                    "red", "被", "系统", "", "", "", "抱下" + exitInfo.getMicIndex() + "麦", "", "");
                            msg = "javascript:systemInfo(" + formatMsg + ")";
                            systemMessages.add(msg);

                            addPendingMessage(cmd, msg, time);
                        } else {
                            formatMsg = buildSimplePayload("2", "你", "", "", "", "被", "系统", "", "", "",
                                    "抱下" + exitInfo.getMicIndex() + "麦", "", "");
                            msg = "javascript:systemInfo(" + formatMsg + ")";
                            systemMessages.add(msg);

                            addHistoryMessage(cmd, msg, time);
                            addPendingMessage(cmd, msg, time);
                        }
                    } else {
                        if (dstUserExit.getUin().equals(userId)) {// 自己被人抱下麦
                            formatMsg = buildSimplePayload("2", "你", "", "", "", "被", srcUserExit.getUserNick(),
                                    srcUserExit.getUin(), myNo + "", "red", "抱下" + exitInfo.getMicIndex() + "麦", "",
                                    "");
                            msg = "javascript:systemInfo(" + formatMsg + ")";
                            systemMessages.add(msg);

                            addHistoryMessage(cmd, msg, time);
                            addPendingMessage(cmd, msg, time);
                        } else {
                            formatMsg = buildSimplePayload("2", dstUserExit.getUserNick(), dstUserExit.getUin(), myNo
                                    + "",
                                    "red", "被", srcUserExit.getUserNick(), srcUserExit.getUin(), myNo + "", "red",
                                    "抱下" + exitInfo.getMicIndex() + "麦", "", "");
                            msg = "javascript:systemInfo(" + formatMsg + ")";
                            systemMessages.add(msg);

                            addPendingMessage(cmd, msg, time);
                        }
                    }
                    break;
                case IM_CHAT_SRV_CONF_EXIT:// 自己下麦
                    // Here srcUin is the user leaving. The current user's exit is always reported.
                    // Another user's exit is reported only when uin resolves to the same user,
                    // otherwise formatMsg1 stays null and nothing is added.
                    MicIndexInfo exitInfo1 = (MicIndexInfo) data;
                    RoomMemberInfo srcUserExit1 = getOrCreateUser(exitInfo1.getSrcUin());
                    RoomMemberInfo dstUserExit1 = getOrCreateUser(exitInfo1.getUin());
                    if (srcUserExit1 == null) {
                        return systemMessages;
                    }
                    String formatMsg1 = null;
                    if (srcUserExit1.getUin().equals(userId)) {
                        formatMsg1 = buildSimplePayload("2", "你", "", "", "", "退出了", "", "", "", "",
                                exitInfo1.getMicIndex() + "麦", "", "");
                    } else {
                        if (dstUserExit1 != null && dstUserExit1.getUin().equals(srcUserExit1.getUin())) {
                            formatMsg1 = buildSimplePayload("2", srcUserExit1.getUserNick(), srcUserExit1.getUin(),
                                    myNo + "", "red", "退出了", "", "", "", "", exitInfo1.getMicIndex() + "麦", "", "");
                        }

                    }
                    if (StringUtils.isNotBlank(formatMsg1)) {
                        msg = "javascript:systemInfo(" + formatMsg1 + ")";
                        addPendingMessage(cmd, msg, time);
                        systemMessages.add(msg);
                    }
                    break;
                case IM_CHAT_CFWAITLIST:
                    // The user acting on the queue comes from srcUin, and the user whose place
                    // changed comes from uin. When they are the same user the target reads "自己".
                    // Both must resolve.
                    OnMicListInfo onMicList = (OnMicListInfo) data;
                    RoomMemberInfo orderUser = getOrCreateUser(onMicList.getUin());
                    RoomMemberInfo dstUserOnMic = getOrCreateUser(onMicList.getSrcUin());
                    if (dstUserOnMic == null || orderUser == null) {
                        return systemMessages;
                    }

                    String formatMsg2;
                    if (dstUserOnMic.getUin().equals(orderUser.getUin())) {
                        formatMsg2 = buildSimplePayload("2", dstUserOnMic.getUserNick(), dstUserOnMic.getUin(), myNo
                                + "", "red", "调整了", "自己", "", "", "", "的麦序", "", "");
                    } else {
                        formatMsg2 = buildSimplePayload("2", dstUserOnMic.getUserNick(), dstUserOnMic.getUin(), myNo
                                + "", "red", "调整了",
                                orderUser.getUserNick(), orderUser.getUin(), myNo + "", "red", "的麦序", "", "");
                    }

                    msg = "javascript:systemInfo(" + formatMsg2 + ")";
                    addPendingMessage(cmd, msg, time);
                    systemMessages.add(msg);

                    break;
                case IM_CHAT_SRV_REMOVECFWAIT:// 取消等待队列消息提示
                    MicActionMessage removeCFWait = (MicActionMessage) data;
                    RoomMemberInfo skipMicUser = getOrCreateUser(removeCFWait.getUin());
                    RoomMemberInfo orderUser1 = getOrCreateUser(removeCFWait.getSrcUin());

                    // An unresolvable actor with a resolvable queue owner is shown as "系统 取消了
                    // <owner> 的麦序", after which the method returns at once.
                    if (skipMicUser == null && orderUser1 != null) {// 系统取消
                        String formatMsg4 = buildSimplePayload("2", "系统", "", "", "", "取消了", orderUser1
                                .getUserNick(), orderUser1.getUin(), myNo + "", "red", "的麦序", "", "");
                        msg = "javascript:systemInfo(" + formatMsg4 + ")";

                        systemMessages.add(msg);
                        addPendingMessage(cmd, msg, time);
                        return systemMessages;
                    }

                    if (skipMicUser == null || orderUser1 == null) {
                        return systemMessages;
                    }

                    String formatMsg3;
                    // When the current user cancels their own place, nothing is built. When they
                    // cancel someone else's, the line starts with "你". Lines about other users
                    // name both. All go to pending only.
                    if (skipMicUser.getUin().equals(userId)) {
                        if (!skipMicUser.getUin().equals(orderUser1.getUin())) {
                            formatMsg3 = buildSimplePayload("2", "你", "", "", "", "取消了", orderUser1.getUserNick(),
                                    orderUser1.getUin(), myNo + "", "red", "的麦序", "", "");
                            msg = "javascript:systemInfo(" + formatMsg3 + ")";
                            systemMessages.add(msg);

                            addPendingMessage(cmd, msg, time);
                        }
                    } else {
                        formatMsg3 = buildSimplePayload("2", skipMicUser.getUserNick(), skipMicUser.getUin(), myNo
                                + "", "red", "取消了",
                                orderUser1.getUserNick(), orderUser1.getUin(), myNo + "", "red", "的麦序", "", "");

                        msg = "javascript:systemInfo(" + formatMsg3 + ")";
                        systemMessages.add(msg);

                        addPendingMessage(cmd, msg, time);
                    }

                    break;
                case IM_CHAT_SRV_PRIZE:
                    PrizeResult prize = (PrizeResult) data;
                    RoomMemberInfo sourceUserPrize = getOrCreateUser(prize.getSrcUin());
                    RoomMemberInfo targetUserPrize = getOrCreateUser(prize.getDstUin());

                    if (sourceUserPrize == null) {
                        return systemMessages;
                    }
                    // Each prize entry is appended to the money text. For example, prizeMoney 500
                    // with one entry whose timestamp is 2 and index is 10 gives "礼金中奖（金额：500）【中2次
                    // 10倍】".
                    int allSB = prize.getPrizes().size();
                    String sbStr = "";
                    String msgStr = "礼金中奖（金额：" + prize.getPrizeMoney() + "）";
                    for (int j = 0; j < allSB; j++) {
                        MicPosition pos = (MicPosition) prize.getPrizes().get(j);
                        sbStr += "【中" + pos.getTimestamp() + "次 " + pos.getIndex() + "倍】";
                    }
                    msgStr += sbStr;
                    String formatMsg5 = buildSimplePayload("2", sourceUserPrize.getUserNick(), sourceUserPrize
                            .getUin(), myNo + "",
                            "red", "刷给", targetUserPrize.getUserNick(), targetUserPrize.getUin(), myNo + "",
                            "red", msgStr, "", "");

                    msg = "javascript:systemInfo(" + formatMsg5 + ")";

                    systemMessages.add(msg);

                    addPendingMessage(cmd, msg, time);
                    break;
                case IM_CHAT_SHAKE:
                    // A shake always reads "<sender> 抖了 你 一下" and goes only to history.
                    UserEvent shake = (UserEvent) data;
                    RoomMemberInfo sourceUserShake = getOrCreateUser(shake.getSrcUin());
                    if (sourceUserShake == null) {
                        return systemMessages;
                    }
                    String formatMsg6 = buildSimplePayload("2", sourceUserShake.getUserNick(), sourceUserShake
                            .getUin(), myNo + "", "red", "抖了", "你", "", "", "", "一下", "", "");

                    msg = "javascript:systemInfo(" + formatMsg6 + ")";
                    systemMessages.add(msg);

                    addHistoryMessage(cmd, msg, time);
                    break;
                case IM_CHAT_SRV_NTY_MSG:
                    // A notice fills only the msg slot with the event's text, leaving every name
                    // slot empty. It goes only to history.
                    RoomMemberInfo tipInfo = (RoomMemberInfo) data;
                    msg = buildSimplePayload("2", "", "", "", "", "", "", "", "", "",
                            tipInfo.getMessage(), "", "");
                    msg = "javascript:systemInfo(" + msg + ")";
                    addHistoryMessage(cmd, msg, time);
                    systemMessages.add(msg);
                    break;
                case IM_CHAT_SRV_MICTIME_CHANGE:
                    // Requires roomInfo. The owner is the user in mic-list entry 0, and the mic
                    // time in seconds is split into minutes and seconds. For example, 150 gives
                    // "2分30秒".
                    if (roomInfo == null) {
                        return systemMessages;
                    }
                    UserEvent userEvent = (UserEvent) data;
                    RoomMemberInfo dstUserMicTime = getOrCreateUser(userEvent.getSrcUin());
                    MicUser owner1 = (MicUser) roomInfo.getMicList().get(0);
                    if (owner1 != null) {
                        RoomMemberInfo owner = RoomManager.getInstance().findRoomUser(owner1.getMicUin() + "");
                        double time_double = userEvent.getMicTime() / 60.0;
                        long min = userEvent.getMicTime() / 60L;
                        long second = userEvent.getMicTime() % 60L;
                        if (owner != null) {
                            // A resolvable source is named, otherwise the line reads "系统". When
                            // the owner is the current user the target reads "你" and the line goes
                            // to history, otherwise the owner is named and the line goes to
                            // pending.
                            if (dstUserMicTime != null) {
                                String formatMsg7 = null;
                                if (owner.getUin().equals(userId)) {
                                    formatMsg7 = buildSimplePayload("2", dstUserMicTime.getUserNick(), dstUserMicTime
                                            .getUin(), myNo + "",
                                            "red", "把", "你", "", "", "", "的麦时延长为", min + "分" + second + "秒", "");

                                    msg = "javascript:systemInfo(" + formatMsg7 + ")";
                                    systemMessages.add(msg);

                                    addHistoryMessage(cmd, msg, time);
                                } else {
                                    formatMsg7 = buildSimplePayload("2", dstUserMicTime.getUserNick(),
                                            dstUserMicTime.getUin(), myNo + "", "red", "把", owner.getUserNick(),
                                            owner.getUin(),
                                            myNo + "", "red", "的麦时延长为", min + "分" + second + "秒", "");

                                    msg = "javascript:systemInfo(" + formatMsg7 + ")";
                                    systemMessages.add(msg);

                                    addPendingMessage(cmd, msg, time);
                                }

                            } else {
                                if (owner.getUin().equals(userId)) {
                                    String formatMsg8 = buildSimplePayload("2", "系统", "", "", "", "把", "你", "",
                                            "", "",
                                            "的麦时延长为", min + "分" + second + "秒", "");

                                    msg = "javascript:systemInfo(" + formatMsg8 + ")";
                                    systemMessages.add(msg);

                                    addHistoryMessage(cmd, msg, time);
                                } else {
                                    String formatMsg8 = buildSimplePayload("2", "系统", "", "", "", "把",
                                            owner.getUserNick(), owner.getUin(), myNo + "", "red", "的麦时延长为",
                                            min + "分" + second + "秒", "");

                                    msg = "javascript:systemInfo(" + formatMsg8 + ")";
                                    systemMessages.add(msg);

                                    addPendingMessage(cmd, msg, time);
                                }
                            }

                        }
                    }
                    break;
                // A welcome line that carries only the room number, stored in history.
                // dispatchMessage builds its own userEnterRoom script for this command and does
                // not call this case.
                case IM_CHAT_LOGON_ROOM:
                    String sysInfoForEnterRoom = buildSimplePayload("2", "", "", myNo + "", "", "", "", "", "",
                            "",
                            "欢迎进入房间，更多精彩等你发现！", "", "");
                    msg = "javascript:systemInfo(" + sysInfoForEnterRoom + ")";
                    systemMessages.add(msg);
                    addHistoryMessage(cmd, msg, time);
                    break;
                case IM_CHAT_SRV_USER_OFFLINE:
                    UserEvent exitInfo2 = (UserEvent) data;
                    // The leaving user's uin is read from the event's extra field. This is the
                    // only line built with sourceType "3", and it goes to pending only.
                    RoomMemberInfo exitUserInfo = getOrCreateUser(exitInfo2.getExtra());
                    if (exitUserInfo != null) {
                        msg = buildSimplePayload("3", exitUserInfo.getUserNick(),
                                exitUserInfo.getUin(), myNo + "", "", "退出了", "", "", "", "", "房间", "", "");
                        msg = "javascript:systemInfo(" + msg + ")";
                        systemMessages.add(msg);
                        addPendingMessage(cmd, msg, time);
                    }
                    break;
                default:
                    break;
            }
        }
        return systemMessages;
    }

    /**
     * Produces the userEnterRoom argument list in this order: display name (nick, or uin when the
     * nick is empty), uin, room number, level, lord and rank badge paths, entry title or "", two
     * empty slots, and the entry picture path. A null member gives an empty array.
     */
    public String buildUserJson(RoomMemberInfo userInfo) {
        JSONArray userArr = new JSONArray();
        if (userInfo != null) {
            // All fields are read from RoomManager's copy of the member, not from the object that
            // was passed in.
            RoomMemberInfo roomInfo = RoomManager.getInstance().copyRoomUser(userInfo);
            if (StringUtils.isNullOrEmpty(roomInfo.getUserNick())) {
                userArr.put(roomInfo.getUin());
            } else {
                userArr.put(roomInfo.getUserNick());
            }
            userArr.put(roomInfo.getUin());
            userArr.put(myNo);
            userArr.put(getBadgeIconPath(1, roomInfo.getLevel() + ""));// 有特权的等级
            userArr.put(getBadgeIconPath(2, roomInfo.getLordLevel() + ""));// 皇族
            userArr.put(getBadgeIconPath(3, roomInfo.getRichOrder() + ""));// 榜单
            if (roomInfo.getEnterTitle() != null) {
                userArr.put(roomInfo.getEnterTitle());
            } else {
                userArr.put("");
            }

            userArr.put("");

            userArr.put("");
            if (roomInfo.getEnterPic() != null) {
                // Entry pictures resolve in mode 1, giving a local gif path when the asset exists
                // or a server URL otherwise.
                userArr.put(resolveImagePath(roomInfo.getEnterPic(), 1));
            } else {
                userArr.put("");
            }
        }
        return JsonUtil.arrayToQuotedString(userArr);
    }

    /**
     * Builds the 17-slot userTalk argument array. A blank nick falls back to the uin. The badges
     * are written in rank, lord, level order, the reverse of their parameter order, and the same
     * holds for the second user.
     */
    private String buildChatPayload(String nick, String uin, String no, String score, String vip,
            String hj,
            String top, String title, String nick2, String uin2, String no2, String vip2, String hj2,
            String top2, String content, String color, String imgUrl) {
        JSONArray feedArr = new JSONArray();

        if (StringUtils.isNullOrEmpty(nick)) {
            feedArr.put(uin);
        } else {
            feedArr.put(nick);
        }
        feedArr.put(uin);
        feedArr.put(no);// 房间编号
        feedArr.put(score);
        feedArr.put(getBadgeIconPath(3, top));
        feedArr.put(getBadgeIconPath(2, hj));
        feedArr.put(getBadgeIconPath(1, vip));
        feedArr.put(title);
        if (StringUtils.isNullOrEmpty(nick2)) {
            feedArr.put(uin2);
        } else {
            feedArr.put(nick2);
        }
        feedArr.put(uin2);
        feedArr.put(no2);
        feedArr.put(getBadgeIconPath(3, top2));
        feedArr.put(getBadgeIconPath(2, hj2));
        feedArr.put(getBadgeIconPath(1, vip2));
        feedArr.put(content);
        feedArr.put(color);
        feedArr.put(imgUrl);
        return JsonUtil.arrayToQuotedString(feedArr);
    }

    /**
     * Builds the 13-slot systemInfo argument array in parameter order. A blank nick or toNick is
     * replaced by the matching uin, so a line can still name a user who has no nickname.
     */
    public String buildSimplePayload(String sourceType, String nick, String uin, String no,
            String score,
            String gsay, String toNick, String toUin, String toNo, String toScore, String msg,
            String jz,
            String extra) {
        JSONArray infoArr = new JSONArray();
        infoArr.put(sourceType);
        if (StringUtils.isNullOrEmpty(nick)) {
            infoArr.put(uin);
        } else {
            infoArr.put(nick);
        }
        infoArr.put(uin);
        infoArr.put(no);
        infoArr.put(score);
        infoArr.put(gsay);
        if (StringUtils.isNullOrEmpty(toNick)) {
            infoArr.put(toUin);
        } else {
            infoArr.put(toNick);
        }
        infoArr.put(toUin);
        infoArr.put(toNo);
        infoArr.put(toScore);
        infoArr.put(msg);
        infoArr.put(jz);
        infoArr.put(extra);
        return JsonUtil.arrayToQuotedString(infoArr);
    }

    /**
     * Returns RoomManager's member when one is found. Otherwise it returns a placeholder whose
     * nick is the uin itself. Blank uins and "0" give null, which callers read as "system" or
     * "nobody". The placeholder is not registered here.
     */
    private RoomMemberInfo getOrCreateUser(String uin) {
        // 查找用户是否已存在
        RoomMemberInfo roomUser = RoomManager.getInstance().findRoomUser(uin);
        if (roomUser == null && StringUtils.isNotBlank(uin)) {
            if (!uin.equals("0")) {
                // 不存在,则创建一个临时对象
                roomUser = new RoomMemberInfo();
                roomUser.setUin(uin);
                roomUser.setUserNick(uin);
            }
        }
        return roomUser;
    }

    /**
     * 获取勋章路径
     * 
     * @param type 类型,1为等级,2为皇族等级,3为排名
     * @param level 等级/排名值
     * @return
     */
    private String getBadgeIconPath(int type, String level) {
        String picPath = "";
        if (StringUtils.isNotBlank(level)) {
            int iValue = Integer.valueOf(level);
            if (iValue > 0) {
                switch (type) {
                    case 1:
                        picPath = "./images/colorbar/vip" + level + ".png";
                        break;
                    case 2:
                        picPath = "./images/colorbar/lord" + level + ".png";
                        break;
                    // Ranks are grouped as follows: 2 gives rank1_3.png, 7 gives rank4_10.png and
                    // 12 gives rank11_15.png. A rank above 15 keeps its own number, so 20 gives
                    // rank20.png.
                    case 3:
                        String iconVal = level;
                        if (iValue >= 1 && iValue <= 3) {
                            iconVal = "1_3";
                        } else if (iValue >= 4 && iValue <= 10) {
                            iconVal = "4_10";
                        } else if (iValue >= 11 && iValue <= 15) {
                            iconVal = "11_15";
                        }
                        picPath = "./images/colorbar/rank" + iconVal + ".png";
                        break;
                    default:
                        break;
                }
            }
        }
        return picPath;
    }

    /**
     * 礼物ico路径
     */
    public String resolveImagePath(String code, int from) {
        // Returns "" for a blank code, or when anything in the lookup throws.
        String giftImg = "";
        if (StringUtils.isNotBlank(code)) {
            try {
                // Takes the text between the last "/" and the last ".". For example,
                // "/res/gift/rose.png" gives "rose". A code with no "." throws here, and the
                // method returns "".
                String giftCode = code.substring(code.lastIndexOf("/") + 1, code.lastIndexOf("."));
                switch (from) {
                    case 0:
                        // component在assets/images/colorbar/gift_{0}.png
                        giftImg = "images/colorbar/gift_" + giftCode + ".png";
                        break;
                    case 1:
                        // 入场动画/欢迎语图片在assets/images/colorbar/{0}.gif
                        giftImg = "images/colorbar/" + giftCode + ".gif";
                        break;
                }
                // Probes the classpath for the asset under "/assets/". The stream is opened only
                // to test that the asset exists and is closed right away.
                InputStream fileStream = getClass().getResourceAsStream("/assets/" + giftImg);
                if (fileStream != null) {
                    fileStream.close();
                    // 本地图片使用相对路径
                    switch (from) {
                        case 0:
                            // Mode 0 yields "./images/colorbar/gift_rose.png". Mode 1 instead
                            // prefixes the raw code with ".", so "/res/a.gif" becomes
                            // "./res/a.gif".
                            giftImg = "./" + giftImg;
                            break;
                        case 1:
                            giftImg = "." + code;
                            break;
                    }
                } else {
                    // 网络图片
                    giftImg = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.HALL_URL, code);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return giftImg;
    }

    /**
     * Builds the 13-slot giveGift argument array. A blank nick or nick2 falls back to the uin.
     * Callers pass the gift amount as score and "个" as gCount.
     */
    private String buildGiftPayload(String sourceType, String nick, String uin, String no,
            String nick2, String uin2, String no2, String score, String gCount,
            String gName,
            String gImgUrl, String jz, String count) {
        JSONArray giftArr = new JSONArray();
        giftArr.put(sourceType);
        if (StringUtils.isNullOrEmpty(nick)) {
            giftArr.put(uin);
        } else {
            giftArr.put(nick);
        }
        giftArr.put(uin);
        giftArr.put(no);
        if (StringUtils.isNullOrEmpty(nick2)) {
            giftArr.put(uin2);
        } else {
            giftArr.put(nick2);
        }
        giftArr.put(uin2);
        giftArr.put(no2);
        giftArr.put(score);
        giftArr.put(gCount);
        giftArr.put(gName);
        giftArr.put(gImgUrl);
        // A jz of "0" is written as an empty slot. jz must not be null here, or equals throws.
        if (jz.equals("0")) {
            giftArr.put("");
        } else {
            giftArr.put(jz);
        }
        giftArr.put(count);
        return JsonUtil.arrayToQuotedString(giftArr);
    }

    /**
     * Newest entries sit at index 0. When the list holds 200 or more, index 199 is removed before
     * the insert, which keeps a list that started below 200 at no more than 200 entries.
     */
    public void addPendingMessage(int cmd, String content, long time) {
        // 消息条数过多时，删除缓存中最早的一条消息
        if (WeldabexApp.getInstance().nameList.size() >= 200) {
            WeldabexApp.getInstance().nameList.remove(199);
        }

        // Entry format is script, "#", command code, "*", time. For example, content "X" with cmd
        // 1 and time 5000 gives "X#1*5000".
        String msgStr = content + "#" + cmd + "*" + time;
        WeldabexApp.getInstance().nameList.add(0, msgStr);
    }

    /**
     * Same capping and "script#cmd*time" format as addPendingMessage, but it writes to
     * WeldabexApp's historyList.
     */
    public void addHistoryMessage(int cmd, String content, long time) {
        // 消息条数过多时，删除缓存中最早的一条消息
        if (WeldabexApp.getInstance().historyList.size() >= 200) {
            WeldabexApp.getInstance().historyList.remove(199);
        }

        String msgStr = content + "#" + cmd + "*" + time;
        WeldabexApp.getInstance().historyList.add(0, msgStr);
    }
}
