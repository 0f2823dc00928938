/*
 * Gift record parsed from JSON: two gift ids, a numeric uin and a Base64-decoded nickname.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;
import com.weldabex.utils.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftRecord {

	/**
	 * giftCount and flag are not read by parseGiftRecord, so they stay 0 unless set through their
	 * setters.
	 */
	private int giftCount;
	private int flag;
	private int giftId1;
	private int giftId2;
	private long uin;
	private String userNick;

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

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

	/**
	 * On a JSON error the record is still returned with the fields read before the failing key;
	 * for example, a missing UIN leaves uin 0 and userNick null.
	 */
	public static GiftRecord parseGiftRecord(String info) {
		GiftRecord record = null;
		try {
			record = new GiftRecord();
			JSONObject json = new JSONObject(info);
			record.setGiftId1(json.getInt(TLChatParams.JSKEY.GIFTID1));
			record.setGiftId2(json.getInt(TLChatParams.JSKEY.GIFTID2));
			record.setUin(json.getLong(TLChatParams.JSKEY.UIN));
			record.setUserNick(Base64Codec.decodeToString(json.getString(TLChatParams.JSKEY.USERNICK)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}
}
