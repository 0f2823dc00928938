/*
 * In-memory form of one row handled by MessagesDao, with twelve boxed fields and plain getters and
 * setters. Field and constructor order match the DAO's column order. That order differs from
 * LeleHistoryItem even though the two classes share names such as uin, pid, serverKey, msgId and
 * outgoing, so values copied between them should be matched by name, not by position.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "messages" (one chat message).
 */
public class Messages {

    /**
     * Stays null until MessagesDao.updateKeyAfterInsert stores the row id SQLite assigned on
     * insert.
     */
    private Long id;
    private String msgId;
    private Long time;
    private String content;
    private Integer outgoing;
    private String localPath;
    private String mediaId;
    private Integer msgType;
    private Integer state;
    private Integer pid;
    private String serverKey;
    private String uin;

    public Messages() {
    }

    /**
     * Arguments run in the column order of MessagesDao, from id and msgId through serverKey and
     * uin. outgoing, msgType, state and pid are all Integer and can be swapped without a compile
     * error.
     */
    public Messages(Long id, String msgId, Long time, String content, Integer outgoing, String localPath, String mediaId, Integer msgType, Integer state, Integer pid, String serverKey, String uin) {
        this.id = id;
        this.msgId = msgId;
        this.time = time;
        this.content = content;
        this.outgoing = outgoing;
        this.localPath = localPath;
        this.mediaId = mediaId;
        this.msgType = msgType;
        this.state = state;
        this.pid = pid;
        this.serverKey = serverKey;
        this.uin = uin;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Integer, so a message read from a NULL column returns null here. Unboxing it without a check
     * throws NullPointerException.
     */
    public Integer getOutgoing() {
        return outgoing;
    }

    public void setOutgoing(Integer outgoing) {
        this.outgoing = outgoing;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public Integer getMsgType() {
        return msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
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

    public String getUin() {
        return uin;
    }

    public void setUin(String uin) {
        this.uin = uin;
    }

}
