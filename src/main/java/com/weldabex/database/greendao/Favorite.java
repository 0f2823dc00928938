/*
 * Holds one row of the table whose DAO is registered for this class in DaoSession, as plain fields
 * with a getter and setter each; every field is a boxed type, so any of them can be null.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "commentDynamic" (one filter row, or the clear marker when no object id is set).
 */
public class Favorite {

    private Long id;
    private String name;
    private String note;
    private Long targetId;
    private Integer status;

    /**
     * The empty constructor lets a DAO create an instance and then fill it field by field from a
     * cursor row, as the shown DAOs do for their own entities.
     */
    public Favorite() {
    }

    /**
     * Arguments are taken in the same order as the fields are declared, and each is stored as
     * given, nulls included.
     */
    public Favorite(Long id, String name, String note, Long targetId, Integer status) {
        this.id = id;
        this.name = name;
        this.note = note;
        this.targetId = targetId;
        this.status = status;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Long getTargetId() {
        return targetId;
    }

    public void setTargetId(Long targetId) {
        this.targetId = targetId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

}
