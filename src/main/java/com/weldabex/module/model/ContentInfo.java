/*
 * Carries one content entry (author id, nickname and avatar, two timestamps, title, url, type,
 * priority, description, count, tag, score, remark and summary) as a plain mutable object. Unlike
 * the BaseEntity beans beside it, it neither extends a base class nor implements Serializable. Its
 * setters store values as given, so no field is validated or derived.
 */
package com.weldabex.module.model;

public class ContentInfo {
    /**
     * uid and the two times are longs, and the other numbers are ints, all reading 0 until set;
     * nothing here tells an unset 0 from a real 0.
     */
    private long uid;
    private String nickname;
    private String avatar;
    private long createTime;
    private long updateTime;
    /**
     * Every String field starts null rather than empty, so callers reading title, url or any of
     * the others must handle null.
     */
    private String title;
    private String url;
    /**
     * type, priority, count and score accept any int, negatives included, because their setters
     * check no range.
     */
    private int type;
    private int priority;
    private String description;
    private int count;
    private String tag;
    private int score;
    private String remark;
    private String summary;

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
