/*
 * Plain holder for thirteen nullable values of a login record, with getters and setters and no
 * logic. The no-argument constructor leaves every field null, and the full constructor sets all
 * thirteen at once. Every field is boxed, so callers that unbox a value to int must check it for
 * null first or get a NullPointerException.
 */
package com.weldabex.database.greendao;

/**
 * Entity mapped to table "user_login_info" (login state of one host user).
 */
public class LoginInfoRecord {

    /**
     * Nothing in this class assigns the id, so it holds whatever the caller or a loader sets.
     */
    private Long id;
    private Integer contactId;
    private Integer accstat;
    private Integer companyMgr;
    /**
     * ip, loginstr and received are kept exactly as given. Nothing here parses or checks their
     * form.
     */
    private String ip;
    private Integer level;
    private Integer levelEndDays;
    private String loginstr;
    private Integer lordLevel;
    private String received;
    private Integer richOrder;
    private Integer userType;
    /**
     * voipport is an Integer rather than an int, so a record can leave it unset as null.
     */
    private Integer voipport;

    public LoginInfoRecord() {
    }

    /**
     * Besides the Long id there are nine Integer and three String arguments, so a swapped pair of
     * same-typed arguments still compiles. Check the order against the field declarations.
     */
    public LoginInfoRecord(Long id, Integer contactId, Integer accstat, Integer companyMgr, String ip, Integer level, Integer levelEndDays, String loginstr, Integer lordLevel, String received, Integer richOrder, Integer userType, Integer voipport) {
        this.id = id;
        this.contactId = contactId;
        this.accstat = accstat;
        this.companyMgr = companyMgr;
        this.ip = ip;
        this.level = level;
        this.levelEndDays = levelEndDays;
        this.loginstr = loginstr;
        this.lordLevel = lordLevel;
        this.received = received;
        this.richOrder = richOrder;
        this.userType = userType;
        this.voipport = voipport;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getContactId() {
        return contactId;
    }

    public void setContactId(Integer contactId) {
        this.contactId = contactId;
    }

    public Integer getAccstat() {
        return accstat;
    }

    public void setAccstat(Integer accstat) {
        this.accstat = accstat;
    }

    public Integer getCompanyMgr() {
        return companyMgr;
    }

    public void setCompanyMgr(Integer companyMgr) {
        this.companyMgr = companyMgr;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getLevelEndDays() {
        // Returned as stored. Nothing here counts it down or relates it to the current date.
        return levelEndDays;
    }

    public void setLevelEndDays(Integer levelEndDays) {
        this.levelEndDays = levelEndDays;
    }

    public String getLoginstr() {
        return loginstr;
    }

    public void setLoginstr(String loginstr) {
        this.loginstr = loginstr;
    }

    public Integer getLordLevel() {
        return lordLevel;
    }

    public void setLordLevel(Integer lordLevel) {
        this.lordLevel = lordLevel;
    }

    public String getReceived() {
        return received;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public Integer getRichOrder() {
        return richOrder;
    }

    public void setRichOrder(Integer richOrder) {
        this.richOrder = richOrder;
    }

    public Integer getUserType() {
        return userType;
    }

    public void setUserType(Integer userType) {
        this.userType = userType;
    }

    public Integer getVoipport() {
        return voipport;
    }

    public void setVoipport(Integer voipport) {
        this.voipport = voipport;
    }

}
