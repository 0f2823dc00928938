/*
 * User event carrying a target uin, a source uin, an extra string and a mic time. Its three
 * parsers each read a different subset of keys. Each returns null for null input and, on a JSON
 * error, returns the object holding whatever was read before the failure.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;

import org.json.JSONException;
import org.json.JSONObject;

public class UserEvent extends IdNameBase {

	private long micTime;
	// 用户uin
	protected String uin;
	// 源用户uin
	protected String srcUin;
	protected String extra;

	public String getSrcUin() {
		return srcUin;
	}

	public void setSrcUin(String srcUin) {
		this.srcUin = srcUin;
	}

	public String getUin() {
		return uin;
	}

	public void setUin(String uin) {
		this.uin = uin;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
	
	public void setMicTime(long micTime) {
		this.micTime = micTime;
	}
	
	public long getMicTime() {
		return micTime;
	}

	/**
	 * Reads SRCUIN and MICTIME; a missing MICTIME leaves micTime 0 while srcUin is already set.
	 */
	public static UserEvent parseWithMicTime(String info) {
		UserEvent ui = null;
		if (info != null) {
			try {
				ui = new UserEvent();
				JSONObject json = new JSONObject(info);
				String srcUin = json.getString(TLChatParams.JSKEY.SRCUIN);
				ui.setSrcUin(srcUin);
				ui.setMicTime(json.getLong(TLChatParams.JSKEY.MICTIME));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ui;
	}

	/**
	 * Reads only SRCUIN, leaving uin, extra and micTime at their defaults.
	 */
	public static UserEvent parseSrcUin(String info) {
		UserEvent ui = null;
		if (info != null) {
			try {
				ui = new UserEvent();
				JSONObject json = new JSONObject(info);
				String srcUin = json.getString(TLChatParams.JSKEY.SRCUIN);
				ui.setSrcUin(srcUin);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ui;
	}

	/**
	 * The UIN value is stored in extra, not in uin, so callers of this parser must read it with
	 * getExtra.
	 */
	public static UserEvent parseUin(String info) {
		UserEvent ui = null;
		if (info != null) {
			try {
				ui = new UserEvent();
				JSONObject json = new JSONObject(info);
				ui.setExtra(json.getString(TLChatParams.JSKEY.UIN));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ui;
	}

}
