/*
 * Holds one push notification's text, uin, tid, cid and ctime, read from a JSON message whose keys
 * end in "_taolepush". parse fills the fields one key at a time and returns the model, which the
 * receiver shows as a notification.
 */
package com.weldabex.module.push;

import org.json.JSONException;
import org.json.JSONObject;

public class PushModel {

	private static final String TAG = "PushModel";

	private String text;
	private int type;

	private Long uin;
	private String tid;
	private String cid;
	private Long ctime;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public Long getUin() {
		return uin;
	}

	public void setUin(Long uin) {
		this.uin = uin;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public Long getCtime() {
		return ctime;
	}

	public void setCtime(Long ctime) {
		this.ctime = ctime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public static PushModel parse(String jsonStr) {
		PushModel pushModel = new PushModel();
		try {
			JSONObject jsonObject = new JSONObject(jsonStr);
			pushModel.setText(jsonObject.getString("text_taolepush"));
			// The type is fixed at 2 and not read from the JSON, but it is only set if
			// text_taolepush was found first.
			pushModel.setType(2);
			pushModel.setUin(jsonObject.getLong("uin_taolepush"));
			pushModel.setTid(jsonObject.getString("tid_taolepush"));
			pushModel.setCid(jsonObject.getString("cid_taolepush"));
			// ctime is scaled by 1000 before storing, so a value of 5 is stored as 5000.
			pushModel.setCtime(jsonObject.getLong("ctime_taolepush") * 1000);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return pushModel;
	}

}
