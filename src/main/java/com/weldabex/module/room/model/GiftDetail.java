/*
 * Gift event data parsed from JSON strings. parseGiftDetail reads the full record, with
 * Base64-decoded nicknames and the room name and id. parseGiftSummary reads a shorter record with
 * a count, plus money and received only when the current user sent or received the gift. Both
 * return null for null input. On a JSON error, both return the object with fields set up to the
 * failing key and defaults after it.
 */
package com.weldabex.module.room.model;

import com.weldabex.module.room.RoomManager;
import com.weldabex.natives.TLChatParams;
import com.weldabex.utils.Base64Codec;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftDetail {

	/**
	 * giftPrize, roomName, roomId and the two nicknames are set only by parseGiftDetail; count,
	 * money and received are set only by parseGiftSummary.
	 */
	private long giftPrize;
	private long money;
	private long received;
	private String dstUin;
	private String dstNick;
	private String srcUin;
	private String srcNick;
	private String giftName;
	private String giftUrl;
	private String roomName;
	private int count;
	private int amount;
	private int roomId;
	private int giftId;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public long getMoney() {
		return money;
	}

	public void setMoney(long money) {
		this.money = money;
	}

	public long getReceived() {
		return received;
	}

	public void setReceived(long received) {
		this.received = received;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getGiftId() {
		return giftId;
	}

	public void setGiftId(int giftId) {
		this.giftId = giftId;
	}

	public String getDstUin() {
		return dstUin;
	}

	public void setDstUin(String dstUin) {
		this.dstUin = dstUin;
	}

	public String getDstNick() {
		return dstNick;
	}

	public void setDstNick(String dstNick) {
		this.dstNick = dstNick;
	}

	public String getSrcUin() {
		return srcUin;
	}

	public void setSrcUin(String srcUin) {
		this.srcUin = srcUin;
	}

	public String getSrcNick() {
		return srcNick;
	}

	public void setSrcNick(String srcNick) {
		this.srcNick = srcNick;
	}

	public String getGiftName() {
		return giftName;
	}

	public void setGiftName(String giftName) {
		this.giftName = giftName;
	}

	public String getGiftUrl() {
		return giftUrl;
	}

	public void setGiftUrl(String giftUrl) {
		this.giftUrl = giftUrl;
	}

	public long getGiftPrize() {
		return giftPrize;
	}

	public void setGiftPrize(long giftPrize) {
		this.giftPrize = giftPrize;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	/**
	 * Example: if GIFTPRIZE is missing, amount through giftUrl are set, then getLong throws, and
	 * the returned detail has giftPrize 0, roomId 0, and null roomName, srcNick and srcUin.
	 */
	public static GiftDetail parseGiftDetail(String info) {
		GiftDetail detail = null;
		if (info != null) {
			try {
				detail = new GiftDetail();
				JSONObject json = new JSONObject(info);
				detail.setAmount(json.getInt(TLChatParams.JSKEY.AMOUNT));
				// Nicknames arrive Base64-encoded and are decoded here; all other strings are
				// stored as read.
				detail.setDstNick(Base64Codec.decodeToString(json.getString(TLChatParams.JSKEY.DSTNICK)));
				detail.setDstUin(json.getString(TLChatParams.JSKEY.DSTUIN));
				detail.setGiftId(json.getInt(TLChatParams.JSKEY.GIFTID));
				detail.setGiftName(json.getString(TLChatParams.JSKEY.GIFTNAME));
				detail.setGiftUrl(json.getString(TLChatParams.JSKEY.GIFTURL));
				detail.setGiftPrize(json.getLong(TLChatParams.JSKEY.GIFTPRIZE));
				detail.setRoomName(json.getString(TLChatParams.JSKEY.ROOMNAME));
				detail.setRoomId(json.getInt(TLChatParams.JSKEY.ROOMID));
				detail.setSrcNick(Base64Codec.decodeToString(json.getString(TLChatParams.JSKEY.SRCNICK)));
				detail.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return detail;
	}

	public static GiftDetail parseGiftSummary(String info) {
		GiftDetail detail = null;
		if (info != null) {
			try {
				detail = new GiftDetail();
				JSONObject json = new JSONObject(info);
				detail.setAmount(json.getInt(TLChatParams.JSKEY.AMOUNT));
				detail.setDstUin(json.getString(TLChatParams.JSKEY.DSTUIN));
				detail.setGiftName(json.getString(TLChatParams.JSKEY.GIFTNAME));
				detail.setGiftUrl(json.getString(TLChatParams.JSKEY.GIFTURL));
				detail.setCount(json.getInt(TLChatParams.JSKEY.COUNT));
				detail.setGiftId(json.getInt(TLChatParams.JSKEY.GIFTID));
				detail.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));

				// A gift between two other users leaves money and received at 0. For the current
				// user, a missing MONEY or RECEIVED key throws and also leaves them 0.
				if (detail.getDstUin().equals(RoomManager.getInstance().getCurrentUserName())
						|| detail.getSrcUin().equals(RoomManager.getInstance().getCurrentUserName())) {
					detail.setMoney(json.getLong(TLChatParams.JSKEY.MONEY));
					detail.setReceived(json.getLong(TLChatParams.JSKEY.RECEIVED));
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return detail;
	}

}
