/*
 * Holds one gift row as nine nullable fields that GiftDao writes to and reads from the gift table.
 * Two fields are stored under different column names: cost in costs and charmValues in
 * charmeValue.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "gift" (one gift of the catalogue).
 */
public class Gift {

    /**
     * Null until the row is inserted. GiftDao leaves a null id unbound, so the ID column's
     * AUTOINCREMENT picks a value, and updateKeyAfterInsert then stores that row id here.
     */
    private Long id;
    private Integer giftId;
    /**
     * Stored in the column named costs, not cost, as GiftDao.Properties shows, so hand-written SQL
     * must use costs.
     */
    private Integer cost;
    private String name;
    /**
     * Stored in the column named charmeValue, so hand-written SQL must use that spelling.
     */
    private Integer charmValues;
    private String imagePath;
    private Integer type;
    private Integer isShow;
    private String hostImage;

    /**
     * GiftDao.readEntity uses this constructor, then fills every field through the setters.
     */
    public Gift() {
    }

    /**
     * Argument order matches GiftDao.Properties ordinals 0 to 8, which is also the column order of
     * the table.
     */
    public Gift(Long id, Integer giftId, Integer cost, String name, Integer charmValues, String imagePath, Integer type, Integer isShow, String hostImage) {
        this.id = id;
        this.giftId = giftId;
        this.cost = cost;
        this.name = name;
        this.charmValues = charmValues;
        this.imagePath = imagePath;
        this.type = type;
        this.isShow = isShow;
        this.hostImage = hostImage;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGiftId() {
        return giftId;
    }

    public void setGiftId(Integer giftId) {
        this.giftId = giftId;
    }

    public Integer getCost() {
        return cost;
    }

    public void setCost(Integer cost) {
        this.cost = cost;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getCharmValues() {
        return charmValues;
    }

    public void setCharmValues(Integer charmValues) {
        this.charmValues = charmValues;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getIsShow() {
        return isShow;
    }

    public void setIsShow(Integer isShow) {
        this.isShow = isShow;
    }

    public String getHostImage() {
        return hostImage;
    }

    public void setHostImage(String hostImage) {
        this.hostImage = hostImage;
    }

}
