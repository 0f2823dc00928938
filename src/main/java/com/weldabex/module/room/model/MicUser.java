/*
 * Serializable record for one user on a mic, filled by two parsers that set different fields.
 * OnMicListInfo sets the gift IDs, amount, nickname and uin, while RoomInfo sets device type, mic
 * time and mic uin. Fields a parser does not read stay 0 or null.
 */
package com.weldabex.module.room.model;

import java.io.Serializable;

public class MicUser implements Serializable {

	private static final long serialVersionUID = -3446392396869505322L;

	private int giftId1;
	private int giftId2;
	private int amount1;
	/**
	 * Not set by OnMicListInfo.fromJson or RoomInfo.fromJson.
	 */
	private int slotState;
	private String userNick;
	/**
	 * uin and micUin are separate fields, and each of the two parsers fills only one of them.
	 */
	private long uin;
	private long micTime;
	private long micUin;
	private int devType;

	public int getGiftId1() {
		return giftId1;
	}

	public void setGiftId1(int giftId1) {
		this.giftId1 = giftId1;
	}

	public int getGiftId2() {
		return giftId2;
	}

	public void setGiftId2(int giftId2) {
		this.giftId2 = giftId2;
	}

	public int getAmount1() {
		return amount1;
	}

	public void setAmount1(int amount1) {
		this.amount1 = amount1;
	}

	public int getSlotState() {
		return slotState;
	}

	public void setSlotState(int slotState) {
		this.slotState = slotState;
	}

	public String getUserNick() {
		return userNick;
	}

	public void setUserNick(String userNick) {
		this.userNick = userNick;
	}

	public long getUin() {
		return uin;
	}

	public void setUin(long uin) {
		this.uin = uin;
	}

	public long getMicTime() {
		return micTime;
	}

	public void setMicTime(long micTime) {
		this.micTime = micTime;
	}

	public long getMicUin() {
		return micUin;
	}

	public void setMicUin(long micUin) {
		this.micUin = micUin;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

}
