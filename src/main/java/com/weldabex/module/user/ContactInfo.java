/*
 * Carries a contact's details into the onResult callbacks of SuperBaseInfo and its subclasses, and
 * each callback copies the fields it needs. UserHelper.contactToContactInfo fills this object from
 * a Contact. Some fields hold other profile values: age gets the profile's charm level, charmLevel
 * gets the wealth level and career gets the gender. NearInfo.onResult reads them back in that same
 * shifted order. contactToContactInfo does not fill wealthLevel, score, city, avatarUrl or
 * photoCount.
 */
package com.weldabex.module.user;

import com.weldabex.common.CommonEnums.ContactFilterType;

/**
 * 接收联系人信息
 *
 */
public class ContactInfo extends BaseUserInfo {

	private static final long serialVersionUID = -4151110150849071595L;

	/**
	 * The level fields and age read as 0 until they are set.
	 */
	private int charmLevel = 0;
	private int age = 0;
	private int career = 0;
	private int hasAlbum;
	private int wealthLevel = 0;

	/**
	 * A new contact starts as STRANGER, and its remark starts as "" rather than null.
	 */
	private ContactFilterType relationType = ContactFilterType.STRANGER;
	private String remark = ""; // 备注

	public int getWealthLevel() {
		return wealthLevel;
	}

	public void setWealthLevel(int wealthLevel) {
		this.wealthLevel = wealthLevel;
	}

	public int getCharmLevel() {
		return charmLevel;
	}

	public void setCharmLevel(int charmLevel) {
		this.charmLevel = charmLevel;
	}

	public int getCareer() {
		return career;
	}

	public void setCareer(int career) {
		this.career = career;
	}

	public int getHasAlbum() {
		return hasAlbum;
	}

	public void setHasAlbum(int hasAlbum) {
		this.hasAlbum = hasAlbum;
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

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

    // the counters and pictures the profile screens show
    private long score;
    private String city;
    private String avatarUrl;
    private int photoCount;

    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }
}
