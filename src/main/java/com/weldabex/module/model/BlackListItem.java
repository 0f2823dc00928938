/*
 * A blacklist entry built on SuperBaseInfo, with add and update times, a status, and a remark kept
 * in the inherited localUin field. The static parseBlackList turns a server JSON string into a
 * list of entries. Each entry it builds carries only the destination uin and a scaled add time.
 * The other fields keep their defaults until callers set them.
 */
package com.weldabex.module.model;

import com.weldabex.module.user.ContactInfo;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlackListItem extends SuperBaseInfo {
    private Long id;
    private Long addTime;
    private Long updateTime;
    private int status;

    public BlackListItem() {
        super();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getAddTime() {
        return addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The remark shares the inherited localUin field, so setRemark and any write to localUin
     * overwrite each other.
     */
    public String getRemark() {
        return localUin;
    }

    public void setRemark(String remark) {
        this.localUin = remark;
    }

    @Override
    public String getFriendMark() {
        return friendMark;
    }

    @Override
    public void setFriendMark(String name) {
        this.friendMark = name;
    }

    @Override
    public int getCustomFace() {
        return customFace;
    }

    public void setCustomFace(Integer customFace) {
        this.customFace = customFace;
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
    public String getUin() {
        return uin;
    }

    @Override
    public void setUin(String uin) {
        this.uin = uin;
    }

    @Override
    public void onResult(ContactInfo contact) {
        super.onResult(contact);
    }

    /**
     * Parses the response text and returns null when it is null or empty, when "error" is not 0,
     * or when the "blackList" value is blank. If parsing throws, it logs the error and returns
     * whatever list was built before the failure, which may be null or partly filled.
     */
    public static List<BlackListItem> parseBlackList(String result) {
        List<BlackListItem> blackList = null;
        if (!StringUtils.isNullOrEmpty(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (jsonObject.getInt("error") == 0) {
                    Object obj = jsonObject.get("blackList");
                    // A missing "blackList" key makes get throw, which the catch below handles; a
                    // present but blank value returns null right away.
                    if (!(StringUtils.isNotEmpty(obj) && StringUtils.isNotBlank(obj.toString()))) {
                        return null;
                    }
                    JSONArray jsonArray = jsonObject.getJSONArray("blackList");
                    if (StringUtils.isNotEmpty(jsonArray)) {
                        blackList = new ArrayList<BlackListItem>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject contactJson = jsonArray.getJSONObject(i);
                            if (contactJson != null) {
                                // The add time is multiplied by 1000 before it is stored, so an
                                // addtime of 1500 becomes 1500000.
                                long addTime = contactJson.getLong("addtime");
                                String uin = contactJson.getString("destid");
                                BlackListItem item = new BlackListItem();
                                item.setAddTime(addTime * 1000);
                                item.setUin(uin);
                                blackList.add(item);
                            }
                        }
                    }
                } else
                    AppLog.log("BlackModel", "黑名单获取错误：" + result);
            } catch (Exception ex) {
                // Any JSON or type error lands here; items added before the failing element stay
                // in the returned list.
                AppLog.log("BlackModel", "解析blacklist receive json失败-->" + ex);
            }
        }
        // Still null when the input was empty or the server reported a non-zero error.
        return blackList;

    }
}
