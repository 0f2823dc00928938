/*
 * Plain holder for one row of the table whose DAO is registered for this class in DaoSession, with
 * a getter and setter per field and no other logic.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "add_friend_temp": title is the identity, author the validation messages, content the motive type, tag the host key.
 */
public class Friend {

    private Long id;
    private String title;
    private String author;
    /**
     * Unlike the other fields this is a primitive long, so it can never be null: an instance made
     * with the empty constructor holds 0 until setTimestamp is called, and 0 cannot be told apart
     * from "not set".
     */
    private long timestamp;
    private String content;
    private Integer count;
    private String tag;

    public Friend() {
    }

    /**
     * timestamp is a primitive here, so passing a null Long for it throws NullPointerException on
     * unboxing before the constructor runs.
     */
    public Friend(Long id, String title, String author, long timestamp, String content, Integer count, String tag) {
        this.id = id;
        this.title = title;
        this.author = author;
        this.timestamp = timestamp;
        this.content = content;
        this.count = count;
        this.tag = tag;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Boxed, so a missing count is null rather than 0; callers that unbox it must check for null
     * first.
     */
    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
