/*
 * Holds one friend of the current user: the pinyin sort text and initial used for ordering, the
 * relation state, and a remark and a note. Equality is decided by uin alone. onResult, together
 * with its super call, copies the same fields as UserHelper.applyContactInfo. avatarKey and
 * lastTime only store values.
 */
package com.weldabex.module.user;

import com.weldabex.common.CommonEnums.ContactFilterType;

/**
 * 朋友
 *
 */
public class FriendInfo extends BaseUserInfo {

	private static final long serialVersionUID = 584143253393976517L;
	private String pinyin; // 全拼
	private String initial; // 一级字母
	/**
	 * A new friend starts as STRANGER, and remark and note start as "" rather than null.
	 */
	private ContactFilterType relationType = ContactFilterType.STRANGER; // 关系状态
	private String remark = ""; // 备注
	private String note = "";

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getInitial() {
		return initial;
	}

	public void setInitial(String initial) {
		this.initial = initial;
	}

	public ContactFilterType getRelationType() {
		return relationType;
	}

	public void setRelationType(ContactFilterType relationType) {
		this.relationType = relationType;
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
	public boolean equals(Object o) {
		// Any BaseUserInfo with the same uin counts as equal, so a FriendInfo equals a NearInfo
		// for the same user. The other object's uin must not be null.
		if (!(o instanceof BaseUserInfo)) {
			return false;
		}
		String uin = ((BaseUserInfo) o).getUin();
		return uin.equals(getUin());
	}

	@Override
	public String toString() {
		// The fields are joined with no separator, for example "uin:42nickName:Ann…".
		String uin = "uin:" + this.uin;
		String nickName = "nickName:" + this.nickName;
		String name = "name:" + this.friendMark;
		String py = "py:" + this.pinyin;
		String oneChart = "oneChart:" + this.initial;
		String sex = "sex:" + this.sex;
		String sign = "sign:" + this.signature;
		String relationType = "relationType:" + this.relationType;
		return uin + nickName + name + py + oneChart + sex + sign
				+ relationType;
	}

	@Override
	public void onResult(ContactInfo contactInfo) {
		this.distance = contactInfo.getDistance();
		// These six fields, plus customFace, nickName and friendMark from super.onResult, are the
		// fields refreshed from the contact.
		this.signature = contactInfo.getSignature();
		this.timeAdded = contactInfo.getTimeAdded();
		this.birthday = contactInfo.getBirthday();
		this.sex = contactInfo.getSex();
		this.remark = contactInfo.getRemark();
		super.onResult(contactInfo);
	}
    private String avatarKey;
    private long lastTime;

    public String getAvatarKey() {
        return avatarKey;
    }

    public void setAvatarKey(String avatarKey) {
        this.avatarKey = avatarKey;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }
}
