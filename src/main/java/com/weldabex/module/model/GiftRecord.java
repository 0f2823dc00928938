/*
 * Holds one gift record (time, count, price, status, sender nickname and avatar, read flag,
 * message, expiry, title, subtitle, level, owning Contact and an order value) as a mutable
 * BaseEntity bean. It has no parsing or logic: each getter returns its field and each setter
 * overwrites it unchecked.
 */
package com.weldabex.module.model;

public class GiftRecord extends BaseEntity {
    private static final long serialVersionId = 535842054309675266L;
    /**
     * timestamp and expireTime are longs that read 0 until set; this class never compares them, so
     * nothing here marks a record as expired.
     */
    private long timestamp;
    private int count;
    /**
     * count, price, status, level and order are ints that default to 0 and have no range check, so
     * a negative price or count is stored as given.
     */
    private int price;
    private int status;
    private String nickname;
    private String avatar;
    /**
     * read defaults to false, so a newly built record stays unread until setRead(true) is called.
     */
    private boolean read;
    private String message;
    private long expireTime;
    private String title;
    private String subtitle;
    private int level;
    /**
     * owner is a bare reference; setting it changes nothing on the Contact.
     */
    private Contact owner;
    private int order;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public Contact getOwner() {
        return owner;
    }

    public void setOwner(Contact owner) {
        this.owner = owner;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }
}
