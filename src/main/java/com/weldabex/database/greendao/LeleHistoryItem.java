/*
 * Plain in-memory record of one row for LeleHistoryItemDao, with no logic beyond getting and
 * setting its thirteen values. Every field is a boxed type, so null can stand for an absent
 * column. The DAO binds such nulls as SQL NULL and reads NULL columns back as null. On a new
 * object the id stays null until the DAO's updateKeyAfterInsert writes in the row id after the
 * insert.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "lele_history_item" (one conversation in the recent chats list).
 */
public class LeleHistoryItem {

    /**
     * Null before insert. Binding it as NULL lets the AUTOINCREMENT primary key choose the row id,
     * which the DAO then stores back here.
     */
    private Long id;
    private String uin;
    private Integer pid;
    private String serverKey;
    private Long time;
    private Integer msgType;
    private String content;
    private Integer state;
    private Integer unreadCount;
    private String extra;
    private Integer flag;
    private String msgId;
    private Integer outgoing;

    public LeleHistoryItem() {
    }

    /**
     * Arguments follow the DAO's column order. pid, msgType, state, unreadCount, flag and outgoing
     * are all Integer, so two swapped arguments still compile and the values land in the wrong
     * columns.
     */
    public LeleHistoryItem(Long id, String uin, Integer pid, String serverKey, Long time, Integer msgType, String content, Integer state, Integer unreadCount, String extra, Integer flag, String msgId, Integer outgoing) {
        this.id = id;
        this.uin = uin;
        this.pid = pid;
        this.serverKey = serverKey;
        this.time = time;
        this.msgType = msgType;
        this.content = content;
        this.state = state;
        this.unreadCount = unreadCount;
        this.extra = extra;
        this.flag = flag;
        this.msgId = msgId;
        this.outgoing = outgoing;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

    public Integer getPid() {
        return pid;
    }

    public void setPid(Integer pid) {
        this.pid = pid;
    }

    public String getServerKey() {
        return serverKey;
    }

    public void setServerKey(String serverKey) {
        this.serverKey = serverKey;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Returns null, not zero, when no count was set or the column was NULL, so unboxing it to int
     * needs a null check first.
     */
    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public Integer getFlag() {
        return flag;
    }

    public void setFlag(Integer flag) {
        this.flag = flag;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Integer getOutgoing() {
        return outgoing;
    }

    public void setOutgoing(Integer outgoing) {
        this.outgoing = outgoing;
    }

}
