/*
 * Kick event parsed from JSON. It adds an action type, a block time and a kick flag to the fields
 * inherited from UserEvent.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;

import org.json.JSONException;
import org.json.JSONObject;

public class KickRecord extends UserEvent {

	private int actionType;
	private long blockTime;
	private long kickFlag;

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public long getBlockTime() {
		return blockTime;
	}

	public void setBlockTime(long blockTime) {
		this.blockTime = blockTime;
	}

	public long getKickFlag() {
		return kickFlag;
	}

	public void setKickFlag(long kickFlag) {
		this.kickFlag = kickFlag;
	}

	/**
	 * The DSTUIN value goes into the inherited uin and SRCUIN into srcUin. On a JSON error the
	 * record is returned with the fields read before the failing key; for example, a missing
	 * BLOCKTIME leaves blockTime and kickFlag at 0.
	 */
	public static KickRecord parseKickRecord(String info) {
		KickRecord record = null;
		try {
			record = new KickRecord();
			JSONObject json = new JSONObject(info);
			record.setUin(json.getString(TLChatParams.JSKEY.DSTUIN));
			record.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
			record.setActionType(json.getInt(TLChatParams.JSKEY.ACTIONTYPE));
			record.setBlockTime(json.getLong(TLChatParams.JSKEY.BLOCKTIME));
			record.setKickFlag(json.getLong(TLChatParams.JSKEY.KICKFLAG));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return record;
	}
}
