/*
 * Parses a room's type, voice codes, name, and program and frame version strings from JSON, using
 * literal key names instead of TLChatParams constants. fromJson returns null when any read throws
 * JSONException, so a result is either fully read or absent. roomFlag is never read and stays 0.
 */
package com.weldabex.module.room.model;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSetting extends IdNameBase {
	private int roomId;
	private int roomType;
	private int roomFlag;
	private String roomName;
	private int voiceCode3;
	private int voiceCode1;
	private int voiceCode2;
	private String prgName;
	private String prgVer;
	private String maxPrgVer;
	private String frameVer;


	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}
	
	public void setFrameVer(String frameVer){
		this.frameVer = frameVer;
	}
	
	public String getFrameVer(){
		return this.frameVer;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public int getRoomFlag() {
		return roomFlag;
	}

	public void setRoomFlag(int roomFlag) {
		this.roomFlag = roomFlag;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getVoiceCode3() {
		return voiceCode3;
	}

	public void setVoiceCode3(int voiceCode3) {
		this.voiceCode3 = voiceCode3;
	}

	public String getPrgVer() {
		return prgVer;
	}

	public void setPrgVer(String prgVer) {
		this.prgVer = prgVer;
	}

	public String getMaxPrgVer() {
		return maxPrgVer;
	}

	public void setMaxPrgVer(String maxPrgVer) {
		this.maxPrgVer = maxPrgVer;
	}

	public int getVoiceCode1() {
		return voiceCode1;
	}

	public void setVoiceCode1(int voiceCode1) {
		this.voiceCode1 = voiceCode1;
	}

	public int getVoiceCode2() {
		return voiceCode2;
	}

	public void setVoiceCode2(int voiceCode2) {
		this.voiceCode2 = voiceCode2;
	}

	public String getPrgName() {
		return prgName;
	}

	public void setPrgName(String prgName) {
		this.prgName = prgName;
	}

	/**
	 * There is no null check before the JSONObject constructor. Key case must match exactly:
	 * "roomid" and "roomtype" are lower case, while "roomName" and "prgName" are camel case.
	 */
	public static RoomSetting fromJson(String jsonStr) {
		RoomSetting roomSetting = new RoomSetting();
		try {
			JSONObject jssonObj = new JSONObject(jsonStr);
			roomSetting.setRoomId(jssonObj.getInt("roomid"));
			roomSetting.setRoomType(jssonObj.getInt("roomtype"));
			roomSetting.setVoiceCode1(jssonObj.getInt("voicecode1"));
			roomSetting.setVoiceCode2(jssonObj.getInt("voicecode2"));
			roomSetting.setVoiceCode3(jssonObj.getInt("voicecode3"));
			// This value is overwritten by the "maxprgVer" read below, so maxPrgVer ends up
			// holding that key's value. The "maxframeVer" key must still exist, or the whole parse
			// returns null.
			roomSetting.setMaxPrgVer(jssonObj.getString("maxframeVer"));
			roomSetting.setRoomName(jssonObj.getString("roomName"));
			roomSetting.setPrgName(jssonObj.getString("prgName"));
			roomSetting.setPrgVer(jssonObj.getString("prgVer"));
			roomSetting.setMaxPrgVer(jssonObj.getString("maxprgVer"));
			roomSetting.setFrameVer(jssonObj.getString("frameVer"));
		} catch (JSONException e) {
			// Dropping the object means partly read settings never reach the caller.
			roomSetting = null;
			e.printStackTrace();
		}
		return roomSetting;
	}

}
