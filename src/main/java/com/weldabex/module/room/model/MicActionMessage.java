/*
 * Carries a mic action between two users: the destination goes in uin, the source in srcUin, plus
 * a mic index. Both parsers read the same keys except for the index, which comes from ROOMMICINDEX
 * or MICQUEUEINDEX. Both return the partly filled object after a JSONException.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 麦操作消息
 */
public class MicActionMessage extends UserEvent {

	private int micIndex;

	public int getMicIndex() {
		return micIndex;
	}

	public void setMicIndex(int micIndex) {
		this.micIndex = micIndex;
	}

	public static MicActionMessage parseMicIndexMessage(String jsonStr) {
		MicActionMessage msg = null;
		if (jsonStr != null) {
			try {
				msg = new MicActionMessage();
				JSONObject json = new JSONObject(jsonStr);
				msg.setUin(json.getString(TLChatParams.JSKEY.DSTUIN));
				msg.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
				msg.setMicIndex(json.getInt(TLChatParams.JSKEY.ROOMMICINDEX));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return msg;
	}

	/**
	 * Unlike parseMicIndexMessage, this does not check for null input before parsing.
	 */
	public static MicActionMessage parseMicQueueMessage(String jsonStr) {
		MicActionMessage msg = null;
		try {
			msg = new MicActionMessage();
			JSONObject json = new JSONObject(jsonStr);
			msg.setUin(json.getString(TLChatParams.JSKEY.DSTUIN));
			msg.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
			msg.setMicIndex(json.getInt(TLChatParams.JSKEY.MICQUEUEINDEX));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
	
}
