/*
 * Holds a room's configuration and state and builds it from one JSON object in fromJson. The
 * parser fills the profile fields inherited from RoomBase, the av* settings, the room's text
 * fields and a list of MicUser entries, reading keys in a fixed order. Unlike the message parsers,
 * it never returns null. Null input yields an empty object, and a JSONException yields the fields
 * read so far.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;
import com.weldabex.utils.Base64Codec;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间配置信息
 * 
 * 
 */
public class RoomInfo extends RoomBase implements Serializable {

	private static final long serialVersionUID = -1785639600188490297L;

	/**
	 * Not read by fromJson; stays null unless set.
	 */
	private String roomPassword;
	private String aclCtrl;
	private String enterPic; // 进入图片
	private String enterTitle; // 进入提示文字
	private int userRank;
	private String received;
	private String avBitrate;
	/**
	 * Holds the ROOMMAXINDEX value read as a string, while roomMaxIndex holds the same key read as
	 * an int. A value that getInt cannot convert makes the second read throw after this one has
	 * succeeded.
	 */
	private String roomMaxIndexText;
	private String roomAutoMic;
	/**
	 * Stored as the int that getInt returns; no conversion is done here.
	 */
	private int avIp;
	private int avPort;
	private String avKey;
	private String roomBroadcast;
	private String roomDescription;
	/**
	 * An int here, while ChatMessage keeps roomId as a long.
	 */
	private int roomId;
	private String roomName;
	private String roomOwner;
	private String roomPublic;
	private String roomSize;
	private String roomState;
	private String userType;
	private int roomMaxIndex;
	/**
	 * Like roomPassword, not filled by fromJson.
	 */
	private String roomIcon;
	/**
	 * Stays null for null input, and also when parsing fails before the list is assigned.
	 */
	private List<MicUser> micList;
	/**
	 * Read from the ROOMMAXMICLIST key.
	 */
	private int maxMicCount;
	private int accountState;

	public int getMaxMicCount() {
		return maxMicCount;
	}

	public void setMaxMicCount(int maxMicCount) {
		this.maxMicCount = maxMicCount;
	}

	public String getEnterPic() {
		return enterPic;
	}

	public void setEnterPic(String enterPic) {
		this.enterPic = enterPic;
	}

	public String getReceived() {
		return received;
	}

	public void setReceived(String received) {
		this.received = received;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getAccountState() {
		return accountState;
	}

	public void setAccountState(int accountState) {
		this.accountState = accountState;
	}

	public int getUserRank() {
		return userRank;
	}

	public void setUserRank(int userRank) {
		this.userRank = userRank;
	}

	public String getRoomSize() {
		return roomSize;
	}

	public void setRoomSize(String roomSize) {
		this.roomSize = roomSize;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getRoomState() {
		return roomState;
	}

	public void setRoomState(String roomState) {
		this.roomState = roomState;
	}

	public String getEnterTitle() {
		return enterTitle;
	}

	public void setEnterTitle(String enterTitle) {
		this.enterTitle = enterTitle;
	}

	public String getRoomAutoMic() {
		return roomAutoMic;
	}

	public void setRoomAutoMic(String roomAutoMic) {
		this.roomAutoMic = roomAutoMic;
	}

	public String getAvKey() {
		return avKey;
	}

	public void setAvKey(String avKey) {
		this.avKey = avKey;
	}

	public String getRoomDescription() {
		return roomDescription;
	}

	public void setRoomDescription(String roomDescription) {
		this.roomDescription = roomDescription;
	}

	public String getRoomBroadcast() {
		return roomBroadcast;
	}

	public void setRoomBroadcast(String roomBroadcast) {
		this.roomBroadcast = roomBroadcast;
	}

	public String getRoomOwner() {
		return roomOwner;
	}

	public void setRoomOwner(String roomOwner) {
		this.roomOwner = roomOwner;
	}

	public String getAclCtrl() {
		return aclCtrl;
	}

	public void setAclCtrl(String aclCtrl) {
		this.aclCtrl = aclCtrl;
	}

	public int getRoomMaxIndex() {
		return roomMaxIndex;
	}

	public void setRoomMaxIndex(int roomMaxIndex) {
		this.roomMaxIndex = roomMaxIndex;
	}

	public int getAvIp() {
		return avIp;
	}

	public void setAvIp(int avIp) {
		this.avIp = avIp;
	}

	public String getAvBitrate() {
		return avBitrate;
	}

	public void setAvBitrate(String avBitrate) {
		this.avBitrate = avBitrate;
	}

	public String getRoomPassword() {
		return roomPassword;
	}

	public void setRoomPassword(String roomPassword) {
		this.roomPassword = roomPassword;
	}

	public String getRoomIcon() {
		return roomIcon;
	}

	public void setRoomIcon(String roomIcon) {
		this.roomIcon = roomIcon;
	}

	public List<MicUser> getMicList() {
		return micList;
	}

	public void setMicList(List<MicUser> micList) {
		this.micList = micList;
	}

	public String getRoomPublic() {
		return roomPublic;
	}

	public void setRoomPublic(String roomPublic) {
		this.roomPublic = roomPublic;
	}

	public String getRoomMaxIndexText() {
		return roomMaxIndexText;
	}

	public void setRoomMaxIndexText(String roomMaxIndexText) {
		this.roomMaxIndexText = roomMaxIndexText;
	}

	public int getAvPort() {
		return avPort;
	}

	public void setAvPort(int avPort) {
		this.avPort = avPort;
	}

	/**
	 * Each getInt or getString throws JSONException when its key is missing, and reads run in
	 * order. For example, a missing AVIP key leaves avIp and every field read after it unset,
	 * including micList.
	 */
	public static RoomInfo fromJson(String jsonStr) {
		RoomInfo roomInfo = new RoomInfo();
		List<MicUser> micList = new ArrayList<MicUser>();
		// Returns a fresh object, not null, with every field at its default and micList null.
		if (jsonStr == null)
			return roomInfo;

		try {
			JSONObject json = new JSONObject(jsonStr);

			roomInfo.setAccountState(json.getInt(TLChatParams.JSKEY.ACCOUNTSTATE));
			roomInfo.setAclCtrl(json.getString(TLChatParams.JSKEY.ACLCTRL));
			roomInfo.setCustomFace(json.getInt(TLChatParams.JSKEY.CUSTOMFACE));
			roomInfo.setEnterPic(json.getString(TLChatParams.JSKEY.ENTERPIC));
			roomInfo.setEnterTitle(json.getString(TLChatParams.JSKEY.ENTERTITLE));
			roomInfo.setMoney(json.getString(TLChatParams.JSKEY.MONEY));
			roomInfo.setUserRank(json.getInt(TLChatParams.JSKEY.USERRANK));
			roomInfo.setReceived(json.getString(TLChatParams.JSKEY.RECEIVED));
			roomInfo.setLevel(json.getInt(TLChatParams.JSKEY.LEVEL));
			roomInfo.setLordLevel(json.getInt(TLChatParams.JSKEY.LORDLEVEL));
			roomInfo.setRichOrder(json.getInt(TLChatParams.JSKEY.RICHORDER));

			roomInfo.setAvBitrate(json.getString(TLChatParams.JSKEY.AVBITRATE));
			// First of two reads of ROOMMAXINDEX; the int read comes further below.
			roomInfo.setRoomMaxIndexText(json.getString(TLChatParams.JSKEY.ROOMMAXINDEX));
			roomInfo.setRoomAutoMic(json.getString(TLChatParams.JSKEY.ROOMAUTOMIC));
			roomInfo.setAvIp(json.getInt(TLChatParams.JSKEY.AVIP));
			roomInfo.setAvPort(json.getInt(TLChatParams.JSKEY.AVPORT));
			roomInfo.setAvKey(json.getString(TLChatParams.JSKEY.AVKEY));
			roomInfo.setRoomBroadcast(json.getString(TLChatParams.JSKEY.ROOMBROADCAST));
			roomInfo.setRoomDescription(json.getString(TLChatParams.JSKEY.ROOMDES));
			roomInfo.setRoomPublic(json.getString(TLChatParams.JSKEY.ROOMPUBLIC));
			roomInfo.setMaxMicCount(json.getInt(TLChatParams.JSKEY.ROOMMAXMICLIST));

			roomInfo.setRoomMaxIndex(json.getInt(TLChatParams.JSKEY.ROOMMAXINDEX));
			roomInfo.setRoomName(json.getString(TLChatParams.JSKEY.ROOMNAME));
			roomInfo.setRoomState(json.getString(TLChatParams.JSKEY.ROOMSTATE));
			roomInfo.setRoomOwner(json.getString(TLChatParams.JSKEY.ROOMOWNER));
			roomInfo.setRoomSize(json.getString(TLChatParams.JSKEY.ROOMSIZE));
			roomInfo.setRoomId(json.getInt(TLChatParams.JSKEY.ROOMID));
			// The nickname is Base64-decoded, while the other strings are stored as read.
			roomInfo.setUserNick(Base64Codec.decodeToString(json.getString(TLChatParams.JSKEY.USERNICK)));
			roomInfo.setUserType(json.getString(TLChatParams.JSKEY.USERTYPE));
			// getJSONArray throws when the key is missing, so the null check below never sees
			// null. An empty array still produces an empty, non-null micList.
			JSONArray micListArray = json.getJSONArray(TLChatParams.JSKEY.ROOMMICLIST);

			if (micListArray != null && micListArray.length() > 0) {
				for (int i = 0; i < micListArray.length(); i++) {
					// Each entry sets only devType, micTime and micUin; the gift, nickname and uin
					// fields stay at their defaults.
					MicUser micUser = new MicUser();
					JSONObject micObj = micListArray.getJSONObject(i);
					micUser.setDevType(micObj.getInt(TLChatParams.JSKEY.DEVTYPE));
					micUser.setMicTime(micObj.getLong(TLChatParams.JSKEY.MICTIME));
					micUser.setMicUin(micObj.getLong(TLChatParams.JSKEY.MICUIN));
					micList.add(micUser);
				}
			}
			// Assigned only after the loop, so a bad entry leaves micList null rather than partly
			// filled.
			roomInfo.setMicList(micList);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return roomInfo;
	}
}
