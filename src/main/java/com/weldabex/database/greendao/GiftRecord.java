/*
 * Holds one gift-record row as fourteen nullable fields, which GiftRecordDao writes to and reads
 * from the GiftRecord table. Every field is stored in a column of the same name.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "GiftRecord" (one gift sent or received).
 */
public class GiftRecord {

    /**
     * Null until inserted; GiftRecordDao then leaves it unbound so AUTOINCREMENT assigns a value,
     * and updateKeyAfterInsert stores that row id here.
     */
    private Long id;
    private Integer charmValue;
    private Integer cost;
    private Integer giftCount;
    private String identity;
    private String name;
    private String original;
    private Integer receiver;
    private String thumbnail;
    /**
     * A boxed Long, so unlike the primitive timestamp in Friend it can be null. It is stored in an
     * INTEGER column and read with getLong, so the full 64-bit range survives the round trip.
     */
    private Long timestamp;
    private String userIdentity;
    private String userName;
    private Integer userPlatformId;
    /**
     * Kept as a Long and bound with bindLong, so values beyond the int range are stored intact.
     */
    private Long contactId;

    /**
     * GiftRecordDao.readEntity starts from this constructor and fills every field through the
     * setters.
     */
    public GiftRecord() {
    }

    /**
     * Argument order matches GiftRecordDao.Properties ordinals 0 to 13 and the table's column
     * order, so columns added later must be placed in step here too.
     */
    public GiftRecord(Long id, Integer charmValue, Integer cost, Integer giftCount, String identity, String name, String original, Integer receiver, String thumbnail, Long timestamp, String userIdentity, String userName, Integer userPlatformId, Long contactId) {
        this.id = id;
        this.charmValue = charmValue;
        this.cost = cost;
        this.giftCount = giftCount;
        this.identity = identity;
        this.name = name;
        this.original = original;
        this.receiver = receiver;
        this.thumbnail = thumbnail;
        this.timestamp = timestamp;
        this.userIdentity = userIdentity;
        this.userName = userName;
        this.userPlatformId = userPlatformId;
        this.contactId = contactId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(Integer charmValue) {
        this.charmValue = charmValue;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    public Integer getGiftCount() {
        return giftCount;
    }

    public void setGiftCount(Integer giftCount) {
        this.giftCount = giftCount;
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public Integer getReceiver() {
        return receiver;
    }

    public void setReceiver(Integer receiver) {
        this.receiver = receiver;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(String userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getUserPlatformId() {
        return userPlatformId;
    }

    public void setUserPlatformId(Integer userPlatformId) {
        this.userPlatformId = userPlatformId;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

}
