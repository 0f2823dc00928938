/*
 * Shared user profile fields for room models, layered on UserEvent. RoomInfo.fromJson fills all of
 * them except roomTag, and customFace is an integer face ID.
 */
package com.weldabex.module.room.model;

public class RoomBase extends UserEvent {
	private String userNick;
	private String roomTag;
	private int customFace; // 用户头像ID
	private int level;
	private int lordLevel;
	private int richOrder;
	/**
	 * Stored as text: RoomInfo.fromJson reads it with getString, not as a number.
	 */
	private String money;

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getLordLevel() {
		return lordLevel;
	}

	public void setLordLevel(int lordLevel) {
		this.lordLevel = lordLevel;
	}

	public int getRichOrder() {
		return richOrder;
	}

	public void setRichOrder(int richOrder) {
		this.richOrder = richOrder;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public int getCustomFace() {
		return customFace;
	}

	public void setCustomFace(int customFace) {
		this.customFace = customFace;
	}

	public String getRoomTag() {
		return roomTag;
	}

	public void setRoomTag(String roomTag) {
		this.roomTag = roomTag;
	}

}
