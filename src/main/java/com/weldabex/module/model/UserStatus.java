/*
 * Holds a user's current account and session state as mutable fields behind plain getters and
 * setters. Numbers start at 0 and text at "", except logo, which is null until set. toString
 * prints every field except logo as key=value pairs joined by commas.
 */
package com.weldabex.module.model;

/**
 * 用户当前状态信息
 *
 */
public class UserStatus extends BaseEntity
{
    private static final long serialVersionUID = 7911827592745048293L;

    /**
     * Leaves each field at its declared initial value. Callers fill the state through the setters.
     */
    public UserStatus()
    {
    }

    /**
     * accstat
     */
    private int accstat = 0;

    /**
     * companyMgr
     */
    private int companyMgr = 0;

    /**
     * ip
     */
    private String ip = "";
    
    /**
     * level
     */
    private int level = 0;

    /**
     * levelEndDays: days of level
     */
    private int levelEndDays = 0;

    /**
     * loginstr，登录令牌
     */
    private String loginstr = "";

    /**
     * lordLevel
     */
    private int lordLevel = 0;

    /**
     * received
     */
    private String received = "";

    /**
     * richOrder
     */
    private int richOrder = 0;

    /**
     * userType
     */
    private int userType = 0;

    /**
     * voipport
     */
    private int voipport = 0;
    
    /**
     * contactId
     */
    private int contactId = 0;

    /**
     * Reads 0 until setAccstat runs, and the setter stores any int unchecked.
     */
    public int getAccstat() {
        return accstat;
    }

    public void setAccstat(int accstat) {
        this.accstat = accstat;
    }

    public int getCompanyMgr() {
        return companyMgr;
    }

    public void setCompanyMgr(int companyMgr) {
        this.companyMgr = companyMgr;
    }

    /** The site's logo (a child account shows its parent's). */
    private String logo;

    /**
     * Returns null on a fresh instance, unlike the other text fields, which start as "".
     */
    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    /**
     * 获取级别
     * @return
     */
    public int getLevel() {
        return level;
    }

    /**
     * 设置级别
     * @param level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * 获取级别天数
     * @return
     */
    public int getLevelEndDays() {
        // A plain int that reads 0 until set. Nothing in this class counts it down.
        return levelEndDays;
    }

    /**
     * 设置级别天数
     * @param levelEndDays
     */
    public void setLevelEndDays(int levelEndDays) {
        this.levelEndDays = levelEndDays;
    }

    public String getLoginstr() {
        return loginstr;
    }

    public void setLoginstr(String loginstr) {
        this.loginstr = loginstr;
    }

    public int getLordLevel() {
        return lordLevel;
    }

    public void setLordLevel(int lordLevel) {
        this.lordLevel = lordLevel;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public int getRichOrder() {
        return richOrder;
    }

    public void setRichOrder(int richOrder) {
        this.richOrder = richOrder;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getVoipport() {
        return voipport;
    }

    public void setVoipport(int voipport) {
        this.voipport = voipport;
    }

    /**
     * 获取联系人ID
     * @return
     */
    public int getContactId() {
        // An int, while UserProfile keeps contactId as a long. Values above 2147483647 cannot pass
        // from there to here without a cast that wraps them.
        return contactId;
    }

    /**
     * 设置联系人ID
     * @param contactId
     */
    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    /**
     * logo is the only field left out. For example, a fresh instance prints
     * "accstat=0,companyMgr=0,ip=,level=0" and so on, ending with ",contactId=0".
     */
    @Override
    public String toString()
    {
        return "accstat=" + accstat + ",companyMgr=" + companyMgr + ",ip=" + ip
            + ",level=" + level + ",levelEndDays=" + levelEndDays
            + ",loginstr=" + loginstr + ",lordLevel=" + lordLevel
            + ",received=" + received + ",richOrder=" + richOrder
            + ",userType=" + userType + ",voipport=" + voipport
            + ",contactId=" + contactId;
    }
}
