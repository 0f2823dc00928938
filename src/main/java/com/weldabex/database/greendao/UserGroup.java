package com.weldabex.database.greendao;

/**
 * Entity mapped to table "black_list": userId is the row id, groupId the time it was added, roomId the contact id.
 */
public class UserGroup {

    private Long userId;
    private Long groupId;
    private Long roomId;

    public UserGroup() {
    }

    public UserGroup(Long userId, Long groupId, Long roomId) {
        this.userId = userId;
        this.groupId = groupId;
        this.roomId = roomId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public Long getRoomId() {
        return roomId;
    }

    public void setRoomId(Long roomId) {
        this.roomId = roomId;
    }

}
