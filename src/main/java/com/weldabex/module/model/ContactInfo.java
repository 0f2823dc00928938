/*
 * Holds one contact's profile, presence, position, tag ids, room number, address and a link back
 * to the owning Contact, as a mutable bean built on BaseEntity. Each accessor reads or writes its
 * field directly, with no checks or conversion, so a getter returns exactly what the last setter
 * stored.
 */
package com.weldabex.module.model;

import java.util.ArrayList;

public class ContactInfo extends BaseEntity
{
	private static final long serialVersionId = -4537649677828561756L;

	private String account; // 用户账户
    private String alias; // 昵称
    /**
     * age and gender are boxed Integers, so they stay null until set; unboxing getAge() or
     * getGender() into an int before a value is stored throws NullPointerException.
     */
    private Integer age; // 年龄
    private Integer gender; // 性别
    private boolean online; // 是否在线
    private String signature; // 签名
    /**
     * latitude and longitude are boxed and may be null, while distance and roomId are primitives
     * that read 0 when unset.
     */
    private Double latitude; // 纬度
    private Double longitude; // 经度
    private int distance; // 距离
    private ArrayList<Integer> tagIds; // 标签
    
    private int roomId;
    private String address; // 地址
    
    /**
     * owner is a bare reference, and setOwner does nothing to the Contact it is given.
     */
    private Contact owner; // 所属用户

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public ArrayList<Integer> getTagIds() {
        return tagIds;
    }

    /**
     * The caller's list itself is kept, not a copy, so later changes to that list, or to the one
     * getTagIds returns, show through here; null is stored as given.
     */
    public void setTagIds(ArrayList<Integer> tagIds) {
        this.tagIds = tagIds;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Contact getOwner() {
        return owner;
    }

    public void setOwner(Contact owner) {
        this.owner = owner;
    }
}
