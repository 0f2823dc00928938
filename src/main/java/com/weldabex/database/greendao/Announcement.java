/*
 * A plain holder for one child_account row, with getters and setters and no other logic;
 * ChildAccountDao fills it from a cursor through the setters and reads it back through the getters
 * when it binds an insert or update. Every field is a wrapper type, so a null field is written as
 * SQL NULL and a NULL column comes back as null.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "child_account": title is the child uin, type the site pid, body the host key, url the nick, updated the remark.
 */
public class Announcement {

    /**
     * The row id; ChildAccountDao copies the id SQLite assigns into it after an insert, and treats
     * null here as having no key.
     */
    private Long id;
    private String title;
    private Integer type;
    private String body;
    private String url;
    private Integer priority;
    private String created;
    private String sender;
    /**
     * rank, level and score hold the level_rich, level and friend_count columns, and priority
     * holds the custom_face column.
     */
    private Integer rank;
    private Integer level;
    private Integer score;
    private String updated;

    public Announcement() {
    }

    /**
     * The arguments follow the table's column order, id first and updated last, which is also the
     * ordinal order of ChildAccountDao.Properties.
     */
    public Announcement(Long id, String title, Integer type, String body, String url, Integer priority, String created, String sender, Integer rank, Integer level, Integer score, String updated) {
        this.id = id;
        this.title = title;
        this.type = type;
        this.body = body;
        this.url = url;
        this.priority = priority;
        this.created = created;
        this.sender = sender;
        this.rank = rank;
        this.level = level;
        this.score = score;
        this.updated = updated;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Integer getPriority() {
        return priority;
    }

    public void setPriority(Integer priority) {
        this.priority = priority;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

}
