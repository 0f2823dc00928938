/*
 * Holds the per-user fields that friend, device, nearby and contact records share, on top of the
 * identity fields in SuperBaseInfo. Subclasses read and overwrite these protected fields directly
 * in their onResult methods. Apart from toString, the class only stores values and does no
 * checking.
 */
package com.weldabex.module.user;

/**
 * 两个人之间相互关联的info；如 FriendInfo DeviceInfo NearInfo等
 *
 */
public class BaseUserInfo extends SuperBaseInfo {

	protected long userId;
	protected String distance;//距离
	protected long timeAdded;
	protected String birthday;
	protected int sex = 0;
	protected String signature;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public long getTimeAdded() {
		return timeAdded;
	}

	public void setTimeAdded(long timeAdded) {
		this.timeAdded = timeAdded;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	@Override
	public String toString() {
		// The parts are joined with no separator, so userId 7, sex 1 and a null signature give
		// "id:7sex:1sign:null".
		String id = "id:" + userId;
		String sex = "sex:" + this.sex;
		String sign = "sign:" + this.signature;
		return id + sex + sign;
	}

}
