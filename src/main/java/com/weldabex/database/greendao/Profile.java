/*
 * Plain holder for fourteen nullable profile values, with getters and setters and no validation or
 * conversion. Every field is boxed, so each one may be null. The no-argument constructor leaves
 * all of them null, and the full constructor sets all fourteen in declaration order.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "comment" (one comment of a post).
 */
public class Profile {

    /**
     * Long key. Nothing in this class assigns it.
     */
    private Long id;
    private String nickname;
    private String avatar;
    private String hometown;
    private String remark;
    private String signature;
    /**
     * email and birthday are plain strings kept exactly as set. No format is checked or parsed
     * here.
     */
    private String email;
    /**
     * gender and age are Integer values with no range check, so any int or null can be stored.
     */
    private Integer gender;
    private String birthday;
    private String region;
    private String job;
    private Integer age;
    /**
     * lastActive is a Long, unlike the String birthday. This class does not treat either value as
     * a time.
     */
    private Long lastActive;
    private Integer rank;

    public Profile() {
    }

    /**
     * Six String arguments sit between id and gender and three more after it, so swapping two of
     * them still compiles. The order must match the field declarations.
     */
    public Profile(Long id, String nickname, String avatar, String hometown, String remark, String signature, String email, Integer gender, String birthday, String region, String job, Integer age, Long lastActive, Integer rank) {
        this.id = id;
        this.nickname = nickname;
        this.avatar = avatar;
        this.hometown = hometown;
        this.remark = remark;
        this.signature = signature;
        this.email = email;
        this.gender = gender;
        this.birthday = birthday;
        this.region = region;
        this.job = job;
        this.age = age;
        this.lastActive = lastActive;
        this.rank = rank;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Integer getGender() {
        return gender;
    }

    public void setGender(Integer gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Long getLastActive() {
        return lastActive;
    }

    public void setLastActive(Long lastActive) {
        this.lastActive = lastActive;
    }

    /**
     * Returns null when unset, so unboxing it to int without a null check throws
     * NullPointerException.
     */
    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

}
