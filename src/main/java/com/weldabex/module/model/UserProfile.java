/*
 * Holds one user's profile as a large mutable set of fields, read and written through plain
 * getters and setters that do no checks. Most text fields start as "" and most numbers at 0. A few
 * fields start as null instead: nickname, avatarUrl, locale, badges, medals and the text fields of
 * the account block near the end. auth starts at 1. toString and toBriefString render fixed
 * subsets of the fields, and updateFromUserInfo overwrites exactly the five fields that
 * toBriefString prints. Nothing is synchronized, so an instance shared across threads needs
 * outside locking.
 */
package com.weldabex.module.model;

import com.weldabex.module.user.ContactInfo;

/**
 * 用户信息
 * 
 */
public class UserProfile extends BaseEntity
{
	private static final long serialVersionUID = -6560439393631054227L;

    /**
     * 联系人ID
     */
    private long contactId;
    
    /**
     * 用户名称
     */
    private String nickname;
    
    /**
     * 头像地址
     */
    private String avatarUrl;
    
    /**
     * 排名
     */
    private int rank;
    
    /**
     * 经验值
     */
    private int exp;
    
    /**
     * 等级
     */
    private int level;
    
    /**
     * 信息
     */
    private int credit;
    
    /**
     * 好友数量
     */
    private int friendCount;
    
    /**
     * 礼物数量
     */
    private int giftCount;
    
    /**
     * 土豪等级
     */
    private int levelRich;
    
    /**
     * 魅力值
     */
    private int charmPoints;
    
    /**
     * 访客数量
     */
    private int visitCount;
    
    /**
     * 守护等级
     */
    private int guardLevel;
    
    /**
     * 礼物积分
     */
    private int giftPoints;
    
    /**
     * vip日期
     */
    private int vipDays;
    
    /**
     * Kept apart from the hobby text: setting one never updates the other.
     */
    private int hobbyCount;

    /**
     * 粉丝数量
     */
    private int fansCount;

    /**
     * 关注数量
     */
    private int followCount;
    
    /**
     * 勋章等级
     */
    private int fanLevel;
    
    /**
     * Starts as null, unlike most text fields here, so code that prints or splits it must check
     * for null first.
     */
    private String badges;
    
    private String medals;
    
    /**
     * An int starting at 0, and one of the values toString prints.
     */
    private int verUserInfo;
    
    /**
     * toString prints this under the key friendGiftid, with a lower-case i, so that is the
     * spelling to search for in its output.
     */
    private int friendGiftId;

    /**
     * 用户语言和地区
     */
    private String locale;
    
    /**
     * 活跃天数
     */
    private String activeDay = "";

    /**
     * 活跃等级
     */
    private int activeDayLevel = 0;

    /**
     * hometown，家乡
     */
    private String hometown = "";

    /**
     * 学校
     */
    private String school = "";

    /**
     * Starts at 1 rather than 0, so a profile from the no-arg constructor reports auth=1 until
     * setAuth runs.
     */
    private int auth = 1;

    /**
     * vip类型
     */
    private int vipType = 0;

    /**
     * 魅力等级
     */
    private int charmLevel = 0;

    /**
     * 别名
     */
    private String alias = "";

    /**
     * 城市
     */
    private String city = "";

    /**
     * 大学
     */
    private String college = "";

    /**
     * 公司
     */
    private String company = "";

    /**
     * Starts as "" and appears in toString next to province.
     */
    private String country = "";

    /**
     * 封面
     */
    private String cover = "";

    /**
     * 自定义头像状态
     */
    private int customFace = 0;

    /**
     * 座右铭
     */
    private String motto = "";

    /**
     * 表情、心情
     */
    private String tagline = "";

    /**
     * 个人简介
     */
    private String bio = "";

    /**
     * 真实姓名
     */
    private String realName = "";

    /**
     * 钱
     */
    private String money = "";

    /**
     * 货币
     */
    private String currency = "";

    /**
     * 邮箱
     */
    private String email = "";

    /**
     * 注册时间
     */
    private Long registerTime = 0l;


    /**
     * 性别
     */
    private int gender = 0;

    /**
     * 所在地区
     */
    private String province = "";

    /**
     * 生日
     */
    private String birthday = "";

    /**
     * 籍贯
     */
    private String nativePlace = "";

    /**
     * 签名
     */
    private String sign = "";

    /**
     * 工作行业
     */
    private String occupation = "";

    /**
     * 兴趣爱好
     */
    private String hobby = "";

    /**
     * 最喜欢的歌曲
     */
    private String favoriteSong = "";


    /**
     * 财富等级
     */
    private int wealthLevel = 0;

    /**
     * 头像外框
     */
    private String avatarFrame = "";

    /**
     * 个人主页背景图片
     */
    private String bannerUrl = "";


    /**
     * 最后活跃时间
     */
    private Long lastActiveTime = 0l;

    /**
     * 备注
     */
    private String remark = "";

    /**
     * 财富等级
     */
    private int moneyLevel = 0;

    /**
     * Leaves every field at its declared initial value. Callers fill the profile through the
     * setters.
     */
    public UserProfile()
    {
    	
    }

    /**
     * 获取最后活跃时间
     * @return
     */
    public Long getLastActiveTime() {
        // Returns a boxed Long that starts at 0. If the setter stored null, this returns null, and
        // unboxing that to a long throws NullPointerException.
        return lastActiveTime;
    }

    /**
     * 设置最后活跃时间
     * @param lastActiveTime
     */
    public void setLastActiveTime(Long lastActiveTime) {
        // Stores the value as given: null, zero and negative values all pass through.
        this.lastActiveTime = lastActiveTime;
    }

    /**
     * 获取活跃天数
     * @return activeDay
     */
    public String getActiveDay() {
        // Kept as text, not a number, and starts as "". It is independent of activeDayLevel.
        return activeDay;
    }

    /**
     * 设置用户语言和地区
     * @param locale
     */
    public void setLocale(String locale) {
        // locale has no initial value, so getLocale returns null until this runs.
        this.locale = locale;
    }

    /**
     * 获取用户语言和地区
     * @return
     */
    public String getLocale() {
        return locale;
    }

    /**
     * 年龄
     */
    private int age;

    /**
     * 身高
     */
    private int height;

    /**
     * 体重
     */
    private int weight;

    /**
     * 获取年龄
     * @return
     */
    public int getAge() {
        // age, height and weight are plain ints declared in the middle of the class, and each
        // reads 0 until set. toString prints none of them.
        return age;
    }

    /**
     * 设置年龄
     * @param age
     */
    public void setAge(int age) {
        this.age = age;
    }

    /**
     * 获取身高
     * @return
     */
    public int getHeight() {
        return height;
    }

    /**
     * 设置身高
     * @param height
     */
    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * 获取体重
     * @return
     */
    public int getWeight() {
        return weight;
    }

    /**
     * 设置体重
     * @param weight
     */
    public void setWeight(int weight) {
        this.weight = weight;
    }

    /**
     * 设置活跃天数
     * @param activeDay
     */
    public void setActiveDay(String activeDay) {
        this.activeDay = activeDay;
    }

    /**
     * 获取活跃等级
     * @return
     */
    public int getActiveDayLevel() {
        // Nothing here derives this level from activeDay or the reverse, so the caller must set
        // both.
        return activeDayLevel;
    }

    // the keys the day, charm and wealth level pages take with the level
    private String dayLevelKey = "";
    private String charmKey = "";
    private String wealthKey = "";

    public String getDayLevelKey() {
        return dayLevelKey;
    }

    public String getCharmKey() {
        return charmKey;
    }

    public String getWealthKey() {
        return wealthKey;
    }

    /**
     * 设置活跃等级
     * @param activeDayLevel
     */
    public void setActiveDayLevel(int activeDayLevel) {
        this.activeDayLevel = activeDayLevel;
    }

    /**
     * 获取hometown
     * @return
     */
    public String getHometown() {
        return hometown;
    }

    /**
     * 设置hometown
     * @param hometown
     */
    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    /**
     * 获取学校
     * @return
     */
    public String getSchool() {
        return school;
    }

    /**
     * 设置学校
     * @param school
     */
    public void setSchool(String school) {
        this.school = school;
    }

    public int getAuth() {
        // Returns 1 on a fresh profile, because of the field's initial value.
        return auth;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    /**
     * 获取vip类型
     * @return
     */
    public int getVipType() {
        // Reads 0 until setVipType runs. It is separate from vipDays.
        return vipType;
    }

    /**
     * 设置vip类型
     * @param vipType
     */
    public void setVipType(int vipType) {
        this.vipType = vipType;
    }

    /**
     * 获取魅力等级
     * @return
     */
    public int getCharmLevel() {
        // Also overwritten by updateFromUserInfo, and printed first by toBriefString.
        return charmLevel;
    }

    /**
     * 设置魅力等级
     * @param charmLevel
     */
    public void setCharmLevel(int charmLevel) {
        this.charmLevel = charmLevel;
    }


    /**
     * 获取大学
     * @return
     */
    public String getCollege() {
        return college;
    }

    /**
     * 设置大学
     * @param college
     */
    public void setCollege(String college) {
        this.college = college;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * 获取自定义头像状态
     * @return
     */
    public int getCustomFace() {
        // Also overwritten by updateFromUserInfo, and printed fourth by toBriefString.
        return customFace;
    }

    /**
     * 设置自定义头像状态
     * @param customFace
     */
    public void setCustomFace(int customFace) {
        this.customFace = customFace;
    }

    /**
     * 获取座右铭
     * @return
     */
    public String getMotto() {
        return motto;
    }

    /**
     * 设置座右铭
     * @param motto
     */
    public void setMotto(String motto) {
        this.motto = motto;
    }

    /**
     * 获取个人简介
     * @return
     */
    public String getBio() {
        return bio;
    }

    /**
     * 设置个人简介
     * @param bio
     */
    public void setBio(String bio) {
        this.bio = bio;
    }

    /**
     * 获取真实姓名
     * @return
     */
    public String getRealName() {
        return realName;
    }

    /**
     * 设置真实姓名
     * @param realName
     */
    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * 获取钱
     * @return
     */
    public String getMoney() {
        // Money is held as text, starting as "", so any arithmetic needs the caller to parse it.
        return money;
    }

    /**
     * 设置钱
     * @param money
     */
    public void setMoney(String money) {
        this.money = money;
    }

    /**
     * 获取货币
     * @return
     */
    public String getCurrency() {
        return currency;
    }

    /**
     * 设置货币
     * @param currency
     */
    public void setCurrency(String currency) {
        this.currency = currency;
    }

    /**
     * 获取邮箱
     * @return
     */
    public String getEmail() {
        return email;
    }

    /**
     * 设置邮箱
     * @param email
     */
    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * 获取注册时间
     * @return
     */
    public Long getRegisterTime() {
        // Boxed like lastActiveTime: it starts at 0L but can hold null once the setter stores it.
        return registerTime;
    }

    /**
     * 设置注册时间
     * @param registerTime
     */
    public void setRegisterTime(Long registerTime) {
        // No check is made, so null is stored and later returned as null.
        this.registerTime = registerTime;
    }

    /**
     * 获取所在地区
     * @return
     */
    public String getProvince() {
        return province;
    }

    /**
     * 设置所在地区
     * @param province
     */
    public void setProvince(String province) {
        this.province = province;
    }

    /**
     * 获取籍贯
     * @return
     */
    public String getNativePlace() {
        return nativePlace;
    }

    /**
     * 设置籍贯
     * @param nativePlace
     */
    public void setNativePlace(String nativePlace) {
        this.nativePlace = nativePlace;
    }

    /**
     * 获取工作行业
     * @return
     */
    public String getOccupation() {
        return occupation;
    }

    /**
     * 设置工作行业
     * @param occupation
     */
    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    /**
     * 获取兴趣爱好
     * @return
     */
    public String getHobby() {
        return hobby;
    }

    /**
     * 设置兴趣爱好
     * @param hobby
     */
    public void setHobby(String hobby) {
        this.hobby = hobby;
    }

    /**
     * 获取最喜欢的歌曲
     * @return
     */
    public String getFavoriteSong() {
        return favoriteSong;
    }

    /**
     * 设置最喜欢的歌曲
     * @param favoriteSong
     */
    public void setFavoriteSong(String favoriteSong) {
        this.favoriteSong = favoriteSong;
    }


    /**
     * 获取财富等级
     * @return
     */
    public int getWealthLevel() {
        // wealthLevel and moneyLevel are separate fields, and toString prints both. Only
        // wealthLevel is overwritten by updateFromUserInfo and printed by toBriefString, in third
        // place.
        return wealthLevel;
    }

    /**
     * 设置财富等级
     * @param wealthLevel
     */
    public void setWealthLevel(int wealthLevel) {
        this.wealthLevel = wealthLevel;
    }

    /**
     * 获取头像外框
     * @return
     */
    public String getAvatarFrame() {
        return avatarFrame;
    }

    /**
     * 设置头像外框
     * @param avatarFrame
     */
    public void setAvatarFrame(String avatarFrame) {
        this.avatarFrame = avatarFrame;
    }

    /**
     * 获取个人主页背景图片
     * @return
     */
    public String getBannerUrl() {
        return bannerUrl;
    }

    /**
     * 设置个人主页背景图片
     * @param bannerUrl
     */
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    /**
     * 获取别名
     * @return
     */
    public String getAlias() {
        return alias;
    }

    /**
     * 设置别名
     * @param alias
     */
    public void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 获取城市
     * @return
     */
    public String getCity() {
        return city;
    }

    /**
     * 设置城市
     * @param city
     */
    public void setCity(String city) {
        this.city = city;
    }

    /**
     * 获取公司
     * @return
     */
    public String getCompany() {
        return company;
    }

    /**
     * 设置公司
     * @param company
     */
    public void setCompany(String company) {
        this.company = company;
    }

    /**
     * 获取封面
     * @return
     */
    public String getCover() {
        return cover;
    }

    /**
     * 设置封面
     * @param cover
     */
    public void setCover(String cover) {
        this.cover = cover;
    }

    /**
     * 获取表情、心情
     * @return
     */
    public String getTagline() {
        return tagline;
    }

    /**
     * 设置表情、心情
     * @param tagline
     */
    public void setTagline(String tagline) {
        this.tagline = tagline;
    }

    /**
     * 获取备注
     * @return
     */
    public String getRemark() {
        return remark;
    }

    /**
     * 设置备注
     * @param remark
     */
    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * 获取性别
     * @return
     */
    public int getGender() {
        // The second value in toBriefString, and one of the five fields updateFromUserInfo
        // replaces.
        return gender;
    }

    /**
     * 设置性别
     * @param gender
     */
    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * 获取生日
     * @return
     */
    public String getBirthday() {
        return birthday;
    }

    /**
     * 设置生日
     * @param birthday
     */
    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    /**
     * 获取签名
     * @return
     */
    public String getSign() {
        // The last item in toBriefString. If null is stored here, that string ends in the text
        // "null".
        return sign;
    }

    /**
     * 设置签名
     * @param sign
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * 获取联系人ID
     * @return
     */
    public long getContactId() {
        // Held as a long here, while UserStatus keeps its contactId as an int. Passing a value
        // above 2147483647 to that class needs a cast that wraps it to a negative number.
        return contactId;
    }

    /**
     * 设置联系人ID
     * @param contactId
     */
    public void setContactId(long contactId) {
        this.contactId = contactId;
    }

    /**
     * 获取粉丝数量
     * @return
     */
    public int getFansCount() {
        // Kept separately from followCount and friendCount, with no link between them here.
        return fansCount;
    }

    /**
     * 设置粉丝数量
     * @param fansCount
     */
    public void setFansCount(int fansCount) {
        this.fansCount = fansCount;
    }

    /**
     * 获取财富等级
     * @return
     */
    public int getMoneyLevel() {
        // Starts at 0 and is set only through setMoneyLevel: updateFromUserInfo leaves it alone.
        return moneyLevel;
    }

    /**
     * 设置财富等级
     * @param moneyLevel
     */
    public void setMoneyLevel(int moneyLevel) {
        this.moneyLevel = moneyLevel;
    }

    /**
     * 获取用户头像
     * @return
     */
    public String getAvatarUrl() {
        // No initial value, so a fresh profile returns null here.
        return avatarUrl;
    }

    /**
     * 设置用户头像
     * @param avatarUrl
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    /**
     * 获取用户昵称
     * @return
     */
    public String getNickname() {
        // No initial value, so a fresh profile returns null. toString does not include the
        // nickname.
        return nickname;
    }

    /**
     * 设置用户昵称
     * @param nickname
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * 获取排名
     * @return
     */
    public int getRank() {
        return rank;
    }

    /**
     * 设置排名
     * @param rank
     */
    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * 获取经验值
     * @return
     */
    public int getExp() {
        return exp;
    }

    /**
     * 设置经验值
     * @param exp
     */
    public void setExp(int exp) {
        this.exp = exp;
    }

    /**
     * 获取等级
     * @return
     */
    public int getLevel() {
        // This general level is printed by toString. The charm, wealth, guard, fan and day levels
        // are kept in other fields.
        return level;
    }

    /**
     * 设置等级
     * @param level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 获取信息
     * @return
     */
    public int getCredit() {
        return credit;
    }

    /**
     * 设置信息
     * @param credit
     */
    public void setCredit(int credit) {
        this.credit = credit;
    }

    /**
     * 获取好友数量
     * @return
     */
    public int getFriendCount() {
        return friendCount;
    }

    /**
     * 设置好友数量
     * @param friendCount
     */
    public void setFriendCount(int friendCount) {
        this.friendCount = friendCount;
    }

    /**
     * 获取礼物数量
     * @return
     */
    public int getGiftCount() {
        return giftCount;
    }

    /**
     * 设置礼物数量
     * @param giftCount
     */
    public void setGiftCount(int giftCount) {
        this.giftCount = giftCount;
    }

    /**
     * 获取土豪等级
     * @return
     */
    public int getLevelRich() {
        return levelRich;
    }

    /**
     * 设置土豪等级
     * @param levelRich
     */
    public void setLevelRich(int levelRich) {
        this.levelRich = levelRich;
    }

    /**
     * 获取魅力值
     * @return
     */
    public int getCharmPoints() {
        // An int score, separate from charmLevel and from the charmValue text in the account
        // block.
        return charmPoints;
    }

    /**
     * 设置魅力值
     * @param charmPoints
     */
    public void setCharmPoints(int charmPoints) {
        this.charmPoints = charmPoints;
    }

    /**
     * 获取访客数量
     * @return
     */
    public int getVisitCount() {
        return visitCount;
    }

    /**
     * 设置访客数量
     * @param visitCount
     */
    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    /**
     * 获取守护等级
     * @return
     */
    public int getGuardLevel() {
        return guardLevel;
    }

    /**
     * 设置守护等级
     * @param guardLevel
     */
    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    /**
     * 获取礼物积分
     * @return
     */
    public int getGiftPoints() {
        return giftPoints;
    }

    /**
     * 设置礼物积分
     * @param giftPoints
     */
    public void setGiftPoints(int giftPoints) {
        this.giftPoints = giftPoints;
    }

    /**
     * 获取vip日期
     * @return
     */
    public int getVipDays() {
        // A plain int starting at 0. Nothing here counts it down.
        return vipDays;
    }

    /**
     * 设置vip日期
     * @param vipDays
     */
    public void setVipDays(int vipDays) {
        this.vipDays = vipDays;
    }

    /**
     * 获取爱好数量
     * @return
     */
    public int getHobbyCount() {
        return hobbyCount;
    }

    /**
     * 设置爱好数量
     * @param hobbyCount
     */
    public void setHobbyCount(int hobbyCount) {
        this.hobbyCount = hobbyCount;
    }

    /**
     * 获取关注数量
     * @return
     */
    public int getFollowCount() {
        return followCount;
    }

    /**
     * 设置关注数量
     * @param followCount
     */
    public void setFollowCount(int followCount) {
        this.followCount = followCount;
    }

    /**
     * 获取勋章等级
     * @return
     */
    public int getFanLevel() {
        return fanLevel;
    }

    /**
     * 设置勋章等级
     * @param fanLevel
     */
    public void setFanLevel(int fanLevel) {
        this.fanLevel = fanLevel;
    }

    /**
     * Returns null until setBadges runs, since the field has no initial value.
     */
    public String getBadges() {
        return badges;
    }

    public void setBadges(String badges) {
        this.badges = badges;
    }

    /**
     * Returns null until setMedals runs, for the same reason.
     */
    public String getMedals() {
        return medals;
    }

    public void setMedals(String medals) {
        this.medals = medals;
    }

    public int getVerUserInfo() {
        return verUserInfo;
    }

    public void setVerUserInfo(int verUserInfo) {
        this.verUserInfo = verUserInfo;
    }

    public int getFriendGiftId() {
        return friendGiftId;
    }

    public void setFriendGiftId(int friendGiftId) {
        this.friendGiftId = friendGiftId;
    }

    /**
     * Prints a fixed subset of fields as key=value pairs joined by commas. Null fields print as
     * "null", and the nickname, avatar, email, age and most counters are left out. For example, a
     * fresh profile's output begins "contactId=0,activeDay=,activeDayLevel=0,auth=1,charmLevel=0".
     */
    @Override
    public String toString()
    {
        return "contactId=" + contactId
            + ",activeDay=" + activeDay + ",activeDayLevel=" + activeDayLevel
            + ",auth=" + auth + ",charmLevel=" + charmLevel
            + ",city=" + city + ",province=" + province
            + ",country=" + country + ",college=" + college
            + ",company=" + company + ",cover=" + cover
            + ",customFace=" + customFace + ",money=" + money
            + ",moneyLevel=" + moneyLevel + ",sign=" + sign
            + ",wealthLevel=" + wealthLevel + ",level=" + level
            + ",levelRich=" + levelRich + ",verUserInfo=" + verUserInfo
            + ",friendGiftid=" + friendGiftId;
    }
    
    public String toBriefString() {
        // Joins charmLevel, gender, wealthLevel and customFace with single spaces, then appends
        // sign. For example, 3, 1, 5, 0 and "hi" give "3 1 5 0 hi", and a fresh profile gives "0 0
        // 0 0 " with a trailing space.
        StringBuffer buffer = new StringBuffer();
        buffer.append(charmLevel + " ");
        buffer.append(gender + " ");
        buffer.append(wealthLevel + " ");
        buffer.append(customFace + " ");
        buffer.append(sign);
        
        return buffer.toString();
    }
    
    /**
     * 从联系人信息更新相关数值
     * @param contactInfo
     */
    public void updateFromUserInfo(ContactInfo contactInfo) {
        // Writes the same five fields that toBriefString prints, in the same order, from the given
        // ContactInfo. A null argument throws NullPointerException at the first read, before any
        // field changes.
        this.charmLevel = contactInfo.getAge();
        this.gender = contactInfo.getCareer();
        this.wealthLevel = contactInfo.getCharmLevel();
        this.customFace = contactInfo.getCustomFace();
        this.sign = contactInfo.getSignature();
    }

    // site and account details the profile screens show
    private int accountType;
    /**
     * The text fields in this block have no initial value, so they read null, and the ints read 0,
     * until their setters run.
     */
    private String consumeCount;
    private int jobId;
    /**
     * charmValue and charmNext are text, kept apart from the charmPoints and charmLevel numbers
     * above.
     */
    private String charmValue;
    private int friendCheckType;
    private String notice;
    private String expense;
    private String charmNext;
    private String wealth;
    /**
     * wealth and wealthNext are text as well, unrelated in this class to wealthLevel or
     * moneyLevel.
     */
    private String wealthNext;
    private int favoriteGroupId;
    private int majorGroup;
    /**
     * Kept as raw text that this class never parses. It is independent of bannerUrl.
     */
    private String bannerJson;

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getConsumeCount() {
        return consumeCount;
    }

    public void setConsumeCount(String consumeCount) {
        this.consumeCount = consumeCount;
    }

    public int getJobId() {
        return jobId;
    }

    public void setJobId(int jobId) {
        this.jobId = jobId;
    }

    public String getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(String charmValue) {
        this.charmValue = charmValue;
    }

    public int getFriendCheckType() {
        return friendCheckType;
    }

    public void setFriendCheckType(int friendCheckType) {
        this.friendCheckType = friendCheckType;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getExpense() {
        return expense;
    }

    public void setExpense(String expense) {
        this.expense = expense;
    }

    public String getCharmNext() {
        return charmNext;
    }

    public void setCharmNext(String charmNext) {
        this.charmNext = charmNext;
    }

    public String getWealth() {
        return wealth;
    }

    public void setWealth(String wealth) {
        this.wealth = wealth;
    }

    public String getWealthNext() {
        return wealthNext;
    }

    public void setWealthNext(String wealthNext) {
        this.wealthNext = wealthNext;
    }

    public int getFavoriteGroupId() {
        return favoriteGroupId;
    }

    public void setFavoriteGroupId(int favoriteGroupId) {
        this.favoriteGroupId = favoriteGroupId;
    }

    public int getMajorGroup() {
        return majorGroup;
    }

    public void setMajorGroup(int majorGroup) {
        this.majorGroup = majorGroup;
    }

    public String getBannerJson() {
        return bannerJson;
    }

    public void setBannerJson(String bannerJson) {
        // Stored as given, with no JSON check here.
        this.bannerJson = bannerJson;
    }
}
