/*
 * Holds one contact row as plain fields and adds two related loads that go through a DaoSession
 * passed in with setDaoSession. getContact fetches the UserDetails2 row whose key equals
 * contactId, and loads again whenever contactId differs from the key it last resolved; setContact
 * stores a given object against the current contactId. getMessages fetches album rows through
 * queryAlbums with region, district and unread, and keeps the first list it gets until
 * resetMessages clears it. Neither load queries anything until the session is set; before that
 * both return whatever is cached.
 */
package com.weldabex.database.greendao;

import java.util.List;

/**
 * Entity mapped to table "contact". The fields keep the names the contact service uses; ContactDao maps them to the columns (level is the age column, district the identity, region the host key, unread the platform id, age the relation type, contactId the row id).
 */
public class UserInfo {

    private Integer level;
    private String nickname;
    private String avatar;
    private Integer sex;
    private String city;
    private String province;
    private String signature;
    private String hobby;
    private String school;
    private String company;
    private String job;
    private String phone;
    private Long lastLogin;
    private Integer age;
    private Integer score;
    private String bio;
    private Integer rank;
    private String address;
    private String zipCode;
    private String fax;
    private String website;
    private String weibo;
    private Integer vipLevel;
    private Long createdAt;
    private Long updatedAt;
    private Integer flags;
    /**
     * First argument to queryAlbums in getMessages. Changing this field, district or unread does
     * not clear the cached list, so call resetMessages afterwards.
     */
    private String region;
    private String district;
    /**
     * The only primitive field, so it is 0 rather than null when unset. getMessages still passes
     * that 0 to queryAlbums as the third argument.
     */
    private int unread;
    /**
     * The key getContact loads the details by. Changing it makes the next getContact call load
     * again, while getMessages does not use it.
     */
    private Long contactId;

    public UserInfo() {
    }

    /**
     * Sets the column fields only; the session and both caches stay unset, so getContact and
     * getMessages load nothing until setDaoSession is called. Many adjacent parameters share a
     * type, so swapped arguments compile silently.
     */
    public UserInfo(Integer level, String nickname, String avatar, Integer sex, String city, String province, String signature, String hobby, String school, String company, String job, String phone, Long lastLogin, Integer age, Integer score, String bio, Integer rank, String address, String zipCode, String fax, String website, String weibo, Integer vipLevel, Long createdAt, Long updatedAt, Integer flags, String region, String district, int unread, Long contactId) {
        this.level = level;
        this.nickname = nickname;
        this.avatar = avatar;
        this.sex = sex;
        this.city = city;
        this.province = province;
        this.signature = signature;
        this.hobby = hobby;
        this.school = school;
        this.company = company;
        this.job = job;
        this.phone = phone;
        this.lastLogin = lastLogin;
        this.age = age;
        this.score = score;
        this.bio = bio;
        this.rank = rank;
        this.address = address;
        this.zipCode = zipCode;
        this.fax = fax;
        this.website = website;
        this.weibo = weibo;
        this.vipLevel = vipLevel;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.flags = flags;
        this.region = region;
        this.district = district;
        this.unread = unread;
        this.contactId = contactId;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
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

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getHobby() {
        return hobby;
    }

    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getJob() {
        return job;
    }

    public void setJob(String job) {
        this.job = job;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public Long getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Long lastLogin) {
        this.lastLogin = lastLogin;
    }

    public Integer getAge() {
        return age;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWeibo() {
        return weibo;
    }

    public void setWeibo(String weibo) {
        this.weibo = weibo;
    }

    public Integer getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(Integer vipLevel) {
        this.vipLevel = vipLevel;
    }

    public Long getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Long createdAt) {
        this.createdAt = createdAt;
    }

    public Long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Integer getFlags() {
        return flags;
    }

    public void setFlags(Integer flags) {
        this.flags = flags;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public int getUnread() {
        return unread;
    }

    public void setUnread(int unread) {
        this.unread = unread;
    }

    public Long getContactId() {
        return contactId;
    }

    public void setContactId(Long contactId) {
        this.contactId = contactId;
    }

    /** Used to resolve the details and the albums; set by ContactDao when the entity is attached. */
    private transient DaoSession daoSession;

    /** The user_details row with the same id, loaded on first use. */
    private UserDetails2 contact;

    /**
     * The key that contact was last loaded or set for; null means nothing has been resolved yet.
     * getContact compares it with contactId to decide whether to load again.
     */
    private Long contact__resolvedKey;

    /** The user_albums rows of this contact (host key, identity, platform id), loaded on first use. */
    private List<ChildAccount> messages;

    /**
     * Only stores the session; nothing loads here. Setting null makes both loaders return their
     * caches unchanged.
     */
    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public UserDetails2 getContact() {
        Long key = this.contactId;
        // Example: with contactId 5 and nothing resolved, key 5 is loaded and 5 is recorded. A
        // second call finds 5 equal and returns the cached object. After setContactId(7) the keys
        // differ and key 7 is loaded. While contactId and the resolved key are both null, this
        // condition is true on every call, so each call queries again.
        if (daoSession != null && (contact__resolvedKey == null || !contact__resolvedKey.equals(key))) {
            // The load runs outside the lock. A null result is stored too, so a missing details
            // row is remembered under that key and not queried again until contactId changes.
            UserDetails2 details = daoSession.getUserDetailsDao().load(key);
            // Both fields are written together under the lock, so contact and its resolved key
            // always change as a pair.
            synchronized (this) {
                contact = details;
                contact__resolvedKey = key;
            }
        }
        return contact;
    }

    public void setContact(UserDetails2 contact) {
        synchronized (this) {
            this.contact = contact;
            // Records the current contactId as resolved, so getContact returns the given object
            // instead of loading, until contactId changes. contactId itself is left as it is, and
            // passing null stores null under that key.
            contact__resolvedKey = contactId;
        }
    }

    public List<ChildAccount> getMessages() {
        if (messages == null && daoSession != null) {
            // Arguments go in the order region, district, unread. The query runs outside the lock,
            // so concurrent first calls may each query, and only the first list is kept.
            List<ChildAccount> albums = daoSession.getUserAlbumsDao().queryAlbums(region, district, unread);
            synchronized (this) {
                if (messages == null) {
                    // An empty list counts as loaded, so it is not queried again until
                    // resetMessages.
                    messages = albums;
                }
            }
        }
        return messages;
    }

    /**
     * Makes the next getMessages call query again, using the region, district and unread values
     * current at that time.
     */
    public synchronized void resetMessages() {
        messages = null;
    }

}
