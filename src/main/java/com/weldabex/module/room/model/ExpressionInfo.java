/*
 * Holds an expression's number, id and packet id and serializes them to a JSONObject.
 */
package com.weldabex.module.room.model;

import com.weldabex.utils.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressionInfo {

	private int expressionNum;
	private int expressionId;
	private int expressionPacketId;

	public int getExpressionNum() {
		return expressionNum;
	}

	public void setExpressionNum(int expressionNum) {
		this.expressionNum = expressionNum;
	}

	public int getExpressionId() {
		return expressionId;
	}

	public void setExpressionId(int expressionId) {
		this.expressionId = expressionId;
	}

	public int getExpressionPacketId() {
		return expressionPacketId;
	}

	public void setExpressionPacketId(int expressionPacketId) {
		this.expressionPacketId = expressionPacketId;
	}

	/**
	 * The keys are spelled expressionNum, expressionid and expressionPacketid, with a lowercase
	 * id, so readers must match them exactly. On a JSONException the error is logged and the
	 * object built so far is returned.
	 */
	public JSONObject toJson() {
		JSONObject json = new JSONObject();

		try {
			json.put("expressionNum", expressionNum);
			json.put("expressionid", expressionId);
			json.put("expressionPacketid", expressionPacketId);
		} catch (JSONException e) {
			AppLog.log("JSON", e.getMessage());
		}

		return json;
	}
}
