/*
 * Describes one item entry (icon id, label, description, maximum count and sort position) as a
 * mutable BaseEntity bean with plain accessors.
 */
package com.weldabex.module.model;

public class ItemInfo extends BaseEntity {
    private static final long serialVersionId = 8813262568987757860L;
    /**
     * iconId and maxCount are boxed and start null, so unboxing them while unset throws
     * NullPointerException; sortOrder is an int and starts at 0.
     */
    private Integer iconId;
    private String label;
    private String description;
    private Integer maxCount;
    private int sortOrder;

    public Integer getIconId() {
        return iconId;
    }

    public void setIconId(Integer iconId) {
        this.iconId = iconId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(Integer maxCount) {
        this.maxCount = maxCount;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
