/*
 * Identifies a contact by its number alone: the label and stamp ride along as plain data. Equality
 * and the hash both come from that number, so refs that share a number are interchangeable as set
 * members or map keys.
 */
package com.weldabex.module.model;

public class ContactRef {
    private int number;
    private String label;
    private long stamp;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }


    /**
     * Returns true only for another ContactRef with the same number, whatever its label or stamp.
     * Null and other types fail the instanceof check and give false.
     */
    @Override
    public boolean equals(Object o) {
        ContactRef contactRef = null;
        if (o instanceof ContactRef) {
            contactRef = (ContactRef) o;
            return contactRef.getNumber() == number;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return number;
    }
}
