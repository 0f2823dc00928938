/*
 * A contact record extending SuperBaseInfo that holds profile, location, score and chat-related
 * fields. Its behavior lives in a few methods. getLocalUin falls back to the host key and
 * getProfile creates a profile on demand. getPid marks lastSeenTime when the pid is negative.
 * equals matches on siteKey, or on uin when this contact has no siteKey. onResult copies a
 * ContactInfo into these fields and into the profile before letting the base class apply its own
 * part. ContactLoader fills several fields with values other than their names suggest, noted at
 * each field below.
 */
package com.weldabex.module.model;

import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.module.user.ContactInfo;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.ServerUrlUtils.UrlType;
import com.weldabex.utils.StringUtils;

import java.util.List;

/**
 * Several fields are reused by other code: ContactLoader writes distance, birthday, age, gender
 * and pid into differently named fields, and PublicListComparator orders contacts by score.
 */
public class Contact extends SuperBaseInfo {

    private static final long SERIAL_VERSION_UID = -6387507728088576639L;
    private long id = 0;
    private int age;// 年龄
    private int sortIndex;
    private String siteKey;// sitekey
    private String signature;

    /**
     * onResult stores the ContactInfo avatar URL here, while ContactLoader stores the formatted
     * distance text, e.g. "1.23".
     */
    private String avatarUrl;
    /**
     * ContactLoader writes the server birthday value into this field; onResult writes the
     * ContactInfo city.
     */
    private String city = "";// 所在城市
    private String birthday = "";
    /**
     * ContactLoader stores the contact's age here.
     */
    private Integer messageCount = 0;
    private String nickname = "";// 昵称
    /**
     * Starts as STRANGER; ContactLoader sets FRIEND on every contact it builds.
     */
    private ContactFilterType relation = ContactFilterType.STRANGER;
    /**
     * ContactLoader stores the gender value here; onResult stores the ContactInfo photo count.
     */
    private Integer photoCount = 0;
    private String remark = "";// 备注名称
    private String note = "";
    private int level = 0;
    private String location = "";
    private String distanceText = "";
    /**
     * ContactLoader passes the server latitude to setLongitude and the server longitude to
     * setLatitude.
     */
    private double latitude = 0d, longitude = 0d;//经纬度

    private String phone;
    private String deviceId;

    private UserStatus site = null;

    private List<PhotoInfo2> tags;
    private Object extra;

    /**
     * Created on demand by getProfile and by onResult, so callers going through getProfile never
     * see null.
     */
    private UserProfile profile;

    private int onlineStatus = 0;
    private String uin2;
    private String address = "";
    private long addTime = 0;
    /**
     * ContactLoader sets it to time_add multiplied by 1000, and PublicListComparator sorts by it
     * from highest to lowest.
     */
    private long score = 0;
    private String bio = "";
    private long lastLoginTime = 0;
    private long firstSeenTime;
    /**
     * Set to 1 by getPid when the pid is negative; ContactLoader also writes the parsed pid here,
     * 0 when the pid is missing or not numeric.
     */
    private long lastSeenTime;

    public Contact() {
        super();
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return this.id;
    }

    /**
     * @return the siteKey
     */
    public String getSiteKey() {
        return siteKey;
    }

    /**
     * @param siteKey the siteKey to set
     */
    public void setSiteKey(String siteKey) {
        this.siteKey = siteKey;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public UserStatus getSite() {
        return site;
    }

    public void setSite(UserStatus site) {
        this.site = site;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    @Override
    public String getLocalUin() {
        // A null or empty localUin is replaced with the host key and stored, so later calls return
        // that stored value without reading the host key again.
        if (StringUtils.isNullOrEmpty(localUin)) {
            localUin = ServerKeyUtil.getHostKey();
        }

        return localUin;
    }

    @Override
    public void setLocalUin(String localUin) {
        this.localUin = localUin;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public ContactFilterType getRelation() {
        return relation;
    }

    public void setRelation(ContactFilterType relation) {
        this.relation = relation;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    @Override
    public String getFriendMark() {
        return friendMark;
    }

    @Override
    public void setFriendMark(String friendMark) {
        this.friendMark = friendMark;
    }

    public Integer getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(Integer messageCount) {
        this.messageCount = messageCount;
    }

    public Integer getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(Integer photoCount) {
        this.photoCount = photoCount;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    @Override
    public String getUin() {
        return uin;
    }

    @Override
    public void setUin(String uin) {
        this.uin = uin;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    @Override
    public int getPid() {
        int pid = super.getPid();
        // Reading the pid has a side effect: a pid of -3 is returned unchanged but sets
        // lastSeenTime to 1.
        if (super.getPid() < 0) {
            this.setLastSeenTime(1);
        }
        return pid;
    }

    public long getLastLoginTime() {
        return lastLoginTime;
    }

    public void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistanceText() {
        return distanceText;
    }

    public void setDistanceText(String distanceText) {
        this.distanceText = distanceText;
    }

    public UserProfile getProfile() {
        // The first call creates and keeps an empty UserProfile, so the result is never null.
        if (profile == null) {
            profile = new UserProfile();
        }
        return profile;
    }

    public void setProfile(UserProfile profile) {
        this.profile = profile;
    }

    public List<PhotoInfo2> getTags() {
        return tags;
    }

    public void setTags(List<PhotoInfo2> tags) {
        this.tags = tags;
    }

    public Object getExtra() {
        return extra;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public String getUin2() {
        return uin2;
    }

    public void setUin2(String uin2) {
        this.uin2 = uin2;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public boolean equals(Object o) {
        // A null argument fails this instanceof test and returns false.
        if (!(o instanceof Contact)) {
            return false;
        }
        // With a null, empty or blank siteKey on this contact, equality falls back to uin. So
        // siteKey "" and uin "a" equals any Contact whose uin is "a", whatever its siteKey. A null
        // uin on this contact throws NullPointerException.
        if (StringUtils.isNullOrEmpty(this.getSiteKey()) || (!StringUtils.isNotBlank("" + this.siteKey))) {
            return this.getUin().equals(((Contact) o).getUin());
        }
        return this.getSiteKey().equals(((Contact) o).getSiteKey());
    }

    /**
     * Builds the site image URL from the site key and the profile's version value.
     *
     * @return the full site image URL, or "" without a profile
     */
    public String getSiteImageUrl() {
        String siteUrl = "";
        // getProfile creates a profile when none exists, so this condition holds on every call.
        if (this.getProfile() != null) {
            // For siteKey "abc" and customFace 3 this gives "site_img/abc.png?ver=3" before
            // getFullUrl prefixes the EMO_API_URL base; a null siteKey yields "site_img/null.png".
            siteUrl = "site_img/" + this.getSiteKey() + ".png" + "?ver=" + this.getProfile().getCustomFace();
            siteUrl = ServerUrlUtils.getFullUrl(UrlType.EMO_API_URL, siteUrl);
        }
        return siteUrl;
    }

    @Override
    public void onResult(ContactInfo contact) {
        // The subclass fields are copied first: the album flag goes into age and the ContactInfo
        // remark into note.
        this.setScore(contact.getScore());
        this.setAge(contact.getHasAlbum());
        this.setNote(contact.getRemark());
        this.setCity(contact.getCity());
        this.setAvatarUrl(contact.getAvatarUrl());
        this.setPhotoCount(contact.getPhotoCount());
        // The profile is created here directly rather than through getProfile, then updated from
        // the same ContactInfo.
        if (profile == null) {
            profile = new UserProfile();
        }
        profile.updateFromUserInfo(contact);
        // The base class runs last, so anything it sets on shared inherited fields takes effect
        // after the copies above.
        super.onResult(contact);
    }

    public long getFirstSeenTime() {
        return firstSeenTime;
    }

    public void setFirstSeenTime(long firstSeenTime) {
        this.firstSeenTime = firstSeenTime;
    }

    public long getLastSeenTime() {
        return lastSeenTime;
    }

    public void setLastSeenTime(long lastSeenTime) {
        this.lastSeenTime = lastSeenTime;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    // add-friend motive, friend list version and user info version
    private String motiveType;
    private String friendListVer;
    private int version;

    public String getMotiveType() {
        return motiveType;
    }

    public void setMotiveType(String motiveType) {
        this.motiveType = motiveType;
    }

    public String getFriendListVer() {
        return friendListVer;
    }

    public void setFriendListVer(String friendListVer) {
        this.friendListVer = friendListVer;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    // gender and the sub account on a public site
    private int gender;
    private String subAccountId;

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getSubAccountId() {
        return subAccountId;
    }

    public void setSubAccountId(String subAccountId) {
        this.subAccountId = subAccountId;
    }

    // chat partner, parent site and device of the contact
    private long partnerId;
    private String subName;
    private String parentName;
    private int parentPid;
    private String uinType;
    private String groupId;
    private int deviceType;
    private String terminalType;

    public long getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(long partnerId) {
        this.partnerId = partnerId;
    }

    public String getSubName() {
        return subName;
    }

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public int getParentPid() {
        return parentPid;
    }

    public void setParentPid(int parentPid) {
        this.parentPid = parentPid;
    }

    public String getUinType() {
        return uinType;
    }

    public void setUinType(String uinType) {
        this.uinType = uinType;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(String terminalType) {
        this.terminalType = terminalType;
    }
}
