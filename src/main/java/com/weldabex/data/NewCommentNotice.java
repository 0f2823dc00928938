/*
 * Notice that a message has new comments, parsed from the dataList array of a JSON object.
 * Instances compare and hash by msgId, so notices with the same msgId are treated as duplicates in
 * sets and lists.
 */
package com.weldabex.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewCommentNotice implements Serializable {

	private static final long serialVersionUID = 4560810058790316773L;
	private String msgId;
	private String imgUrl;
	/**
	 * The new comment count is kept as the server's string and is not parsed into a number.
	 */
	private String newCommentNum;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNewCommentNum() {
		return newCommentNum;
	}

	public void setNewCommentNum(String newCommentNum) {
		this.newCommentNum = newCommentNum;
	}

	@Override
	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o instanceof NewCommentNotice) {
			NewCommentNotice notice = (NewCommentNotice) o;
			// msgId must be non-null on this instance for equals to work; hashCode treats a null
			// msgId as 0.
			isEqual = this.msgId.equals(notice.getMsgId());
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		return msgId == null ? 0 : msgId.hashCode();
	}

	/**
	 * Returns an empty list when dataList is empty; on a JSONException the notices parsed before
	 * the failing item are kept.
	 */
	public static List<NewCommentNotice> parseNotices(String json) {
		
        List<NewCommentNotice> infoList = new ArrayList<NewCommentNotice>();
		
		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("dataList");
			
			for (int i = 0; i < array.length(); i++) {
				NewCommentNotice info = new NewCommentNotice();
				// Each element is fetched by index for every key, and all three keys must exist or
				// parsing stops at that element.
				info.setMsgId(array.getJSONObject(i).getString("msg_id"));
				info.setImgUrl(array.getJSONObject(i).getString("img_url"));
				info.setNewCommentNum(array.getJSONObject(i).getString("new_comment_num"));
				infoList.add(info);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return infoList;
	}
}
