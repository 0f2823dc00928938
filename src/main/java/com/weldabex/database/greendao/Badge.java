/*
 * Holds one row of table cover as four nullable values, with plain getters and setters and no
 * other logic.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "cover".
 */
public class Badge {

    /**
     * Every field is a wrapper type, so any of them, id included, may be null, as each is in an
     * object built with the empty constructor.
     */
    private Long id;
    private Integer coverId;
    private String coverUrl;
    private Integer coverType;

    public Badge() {
    }

    public Badge(Long id, Integer coverId, String coverUrl, Integer coverType) {
        this.id = id;
        this.coverId = coverId;
        this.coverUrl = coverUrl;
        this.coverType = coverType;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getCoverId() {
        return coverId;
    }

    public void setCoverId(Integer coverId) {
        this.coverId = coverId;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public Integer getCoverType() {
        return coverType;
    }

    public void setCoverType(Integer coverType) {
        this.coverType = coverType;
    }

}
