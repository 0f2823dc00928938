/*
 * Carries one row of user detail values as plain fields, with a getter and setter for each and no
 * logic, links or checks of its own.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "user_details"; its id is the id of the contact row it belongs to.
 */
public class UserDetails2 {

    /**
     * UserInfo.getContact loads objects of this class by key using its own contactId. So this id
     * must equal that contactId for the details to be found there; a new instance has null here
     * until one is set.
     */
    private Long id;
    /**
     * Text, as is activeDayNext, while activeDayLevel beside it is an Integer. Any arithmetic or
     * comparison on the two text fields needs parsing first.
     */
    private String activeDay;
    private Integer activeDayLevel;
    private String activeDayNext;
    private String address;
    private Integer auth;
    private Integer blood;
    private Integer charmLevel;
    /**
     * Kept as text while charmLevel is an Integer, so ordering or arithmetic needs the value
     * parsed first. Compared as strings, "10" sorts before "9", although numerically 10 is larger.
     */
    private String charmValue;
    private String city;
    private String college;
    private String company;
    private String country;
    private String cover;
    private Integer customFace;
    private String email;
    private String hobbies;
    private String homepage;
    private String intro;
    private String money;
    /**
     * Same text type as charmValue, so checking charmValue against this threshold needs both
     * parsed to numbers. A plain string comparison would call "9" greater than "10".
     */
    private String needCharmValue;
    private String needWealthValue;
    /**
     * The only Long field besides id. Copying it into an int needs a range check, since values
     * above 2147483647 do not fit.
     */
    private Long onlinetimes;
    private String profession;
    /**
     * Stored independently of profession. Setting one never updates the other, so callers keep the
     * pair consistent themselves.
     */
    private Integer professionId;
    private String province;
    private String qCodePath;
    private String realName;
    private String sign;
    private String socialThreshold;
    private String systemFace;
    private String tel;
    private Integer wealthLevel;
    /**
     * Follows the same pattern as the charm fields: text value, Integer level. The same parsing
     * rule applies when it is compared with needWealthValue.
     */
    private String wealthValue;
    private String zipcode;
    private Integer roomNum;
    private Integer pubLevel;
    private Integer newsNotif;

    /**
     * Leaves every field null. All fields are boxed, so each getter can return null, and unboxing
     * an Integer or Long getter into a primitive then throws NullPointerException.
     */
    public UserDetails2() {
    }

    /**
     * Takes the fields in declaration order. Long runs of String parameters sit next to each other
     * (for example city, college, company, country, cover), so swapping two arguments still
     * compiles and silently stores values in the wrong fields.
     */
    public UserDetails2(Long id, String activeDay, Integer activeDayLevel, String activeDayNext, String address, Integer auth, Integer blood, Integer charmLevel, String charmValue, String city, String college, String company, String country, String cover, Integer customFace, String email, String hobbies, String homepage, String intro, String money, String needCharmValue, String needWealthValue, Long onlinetimes, String profession, Integer professionId, String province, String qCodePath, String realName, String sign, String socialThreshold, String systemFace, String tel, Integer wealthLevel, String wealthValue, String zipcode, Integer roomNum, Integer pubLevel, Integer newsNotif) {
        this.id = id;
        this.activeDay = activeDay;
        this.activeDayLevel = activeDayLevel;
        this.activeDayNext = activeDayNext;
        this.address = address;
        this.auth = auth;
        this.blood = blood;
        this.charmLevel = charmLevel;
        this.charmValue = charmValue;
        this.city = city;
        this.college = college;
        this.company = company;
        this.country = country;
        this.cover = cover;
        this.customFace = customFace;
        this.email = email;
        this.hobbies = hobbies;
        this.homepage = homepage;
        this.intro = intro;
        this.money = money;
        this.needCharmValue = needCharmValue;
        this.needWealthValue = needWealthValue;
        this.onlinetimes = onlinetimes;
        this.profession = profession;
        this.professionId = professionId;
        this.province = province;
        this.qCodePath = qCodePath;
        this.realName = realName;
        this.sign = sign;
        this.socialThreshold = socialThreshold;
        this.systemFace = systemFace;
        this.tel = tel;
        this.wealthLevel = wealthLevel;
        this.wealthValue = wealthValue;
        this.zipcode = zipcode;
        this.roomNum = roomNum;
        this.pubLevel = pubLevel;
        this.newsNotif = newsNotif;
    }

    public Long getId() {
        return id;
    }

    /**
     * Changing this id does not make a UserInfo that already holds this object reload or drop it.
     * That cache only reacts to changes of its own contactId.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getActiveDay() {
        return activeDay;
    }

    public void setActiveDay(String activeDay) {
        this.activeDay = activeDay;
    }

    public Integer getActiveDayLevel() {
        return activeDayLevel;
    }

    public void setActiveDayLevel(Integer activeDayLevel) {
        this.activeDayLevel = activeDayLevel;
    }

    public String getActiveDayNext() {
        return activeDayNext;
    }

    public void setActiveDayNext(String activeDayNext) {
        this.activeDayNext = activeDayNext;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getAuth() {
        return auth;
    }

    public void setAuth(Integer auth) {
        this.auth = auth;
    }

    public Integer getBlood() {
        return blood;
    }

    public void setBlood(Integer blood) {
        this.blood = blood;
    }

    public Integer getCharmLevel() {
        return charmLevel;
    }

    public void setCharmLevel(Integer charmLevel) {
        this.charmLevel = charmLevel;
    }

    public String getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(String charmValue) {
        this.charmValue = charmValue;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCollege() {
        return college;
    }

    public void setCollege(String college) {
        this.college = college;
    }

    public String getCompany() {
        return company;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public Integer getCustomFace() {
        return customFace;
    }

    public void setCustomFace(Integer customFace) {
        this.customFace = customFace;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHobbies() {
        return hobbies;
    }

    public void setHobbies(String hobbies) {
        this.hobbies = hobbies;
    }

    public String getHomepage() {
        return homepage;
    }

    public void setHomepage(String homepage) {
        this.homepage = homepage;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getNeedCharmValue() {
        return needCharmValue;
    }

    public void setNeedCharmValue(String needCharmValue) {
        this.needCharmValue = needCharmValue;
    }

    public String getNeedWealthValue() {
        return needWealthValue;
    }

    public void setNeedWealthValue(String needWealthValue) {
        this.needWealthValue = needWealthValue;
    }

    public Long getOnlinetimes() {
        return onlinetimes;
    }

    public void setOnlinetimes(Long onlinetimes) {
        this.onlinetimes = onlinetimes;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public Integer getProfessionId() {
        return professionId;
    }

    public void setProfessionId(Integer professionId) {
        this.professionId = professionId;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getQCodePath() {
        return qCodePath;
    }

    public void setQCodePath(String qCodePath) {
        this.qCodePath = qCodePath;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSocialThreshold() {
        return socialThreshold;
    }

    public void setSocialThreshold(String socialThreshold) {
        this.socialThreshold = socialThreshold;
    }

    public String getSystemFace() {
        return systemFace;
    }

    public void setSystemFace(String systemFace) {
        this.systemFace = systemFace;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public Integer getWealthLevel() {
        return wealthLevel;
    }

    public void setWealthLevel(Integer wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    public String getWealthValue() {
        return wealthValue;
    }

    public void setWealthValue(String wealthValue) {
        this.wealthValue = wealthValue;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public Integer getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(Integer roomNum) {
        this.roomNum = roomNum;
    }

    public Integer getPubLevel() {
        return pubLevel;
    }

    public void setPubLevel(Integer pubLevel) {
        this.pubLevel = pubLevel;
    }

    public Integer getNewsNotif() {
        return newsNotif;
    }

    public void setNewsNotif(Integer newsNotif) {
        this.newsNotif = newsNotif;
    }

}
