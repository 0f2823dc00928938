/*
 * Parses a user's room mic index with destination and source UINs into a UserEvent. Unlike the
 * chat and mic-action parsers, fromJson discards the partial object and returns null on a
 * JSONException, so callers get either all three fields or nothing.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MicIndexInfo extends UserEvent {

	// roomMicIndex
	private int micIndex;
	/**
	 * Not read by fromJson; stays 0 unless set.
	 */
	private long timeStamp;

	public int getMicIndex() {
		return micIndex;
	}

	public void setMicIndex(int micIndex) {
		this.micIndex = micIndex;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public static MicIndexInfo fromJson(String jsonStr) {
		MicIndexInfo micIndexInfo = null;
		if (jsonStr != null) {
			try {
				micIndexInfo = new MicIndexInfo();
				final JSONObject json = new JSONObject(jsonStr);
				micIndexInfo.setUin(json.getString(TLChatParams.JSKEY.DSTUIN));
				micIndexInfo.setMicIndex(json.getInt(TLChatParams.JSKEY.ROOMMICINDEX));
				micIndexInfo.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
			} catch (JSONException e) {
				e.printStackTrace();
				micIndexInfo = null;
			}
		}
		return micIndexInfo;
	}

}
