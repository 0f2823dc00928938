/*
 * Represents one comment and parses it from two server shapes: parseComment reads a single comment
 * response, and parseCommentList reads a page into a PagedResult. Both build the avatar URL from
 * uin and face with ApiRequests.avatarUrl, and onResult rebuilds it when contact details arrive.
 * parseCommentList also drops comments listed for the article in the app-wide deletedCommentIds
 * map.
 */
package com.weldabex.data;

import com.weldabex.WeldabexApp;
import com.weldabex.module.user.ContactInfo;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.text.ApiRequests;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Comment extends SuperBaseInfo {
	public String hometown;
	public int gender;
	public int age;
	public String region;
	public String bio;
	public String objectId;
	public String msgId;
	public String audioUrl;
	public String imgUrl;
	public String content;
	public int audioDuration;
	public long time;
	public String longitude;
	public String latitude;
	public String extra; // 保留字段
	public String targetNick;
	public int targetUin;
	public String avatar;
	public String pidDst;
	public long timestamp;

	public Comment(){}
 
	@Override
	public void onResult(ContactInfo contact) {
	    super.onResult(contact);
	    // avatar is rebuilt from uin and customFace after super.onResult returns, and nickName is
	    // copied straight from the contact without resolving.
	    avatar = ApiRequests.avatarUrl(uin, customFace);
	    nickName = contact.getNickName();
	    
	}

	/**
	 * Returns null only if the JSON text itself fails to parse; a missing key later leaves a
	 * partly filled comment, because the object is created before any field is read. The
	 * customface argument, not the JSON, feeds both customFace and the avatar URL.
	 */
	public static Comment parseComment(String json, int customface) {
		Comment comment = null;

		try { 
			JSONObject obj = new JSONObject(json); 
			comment = new Comment(); 
			comment.imgUrl = obj.getString("img_url");
			comment.pidDst = obj.getString("pid_dst"); 
			comment.objectId = obj.getString("object_id"); 
			comment.uin = obj.getString("uin"); 
			comment.pid = obj.getInt("pid"); 
			comment.content = obj.getString("msg"); 
			comment.audioDuration = obj.getInt("audio_duration");
			String nickDst = obj.getString("nick_dst");
			// A blank target nick, target uin, nick or audio url leaves the field at its default
			// (null or 0) instead of storing blank text.
			if (StringUtils.isNotBlank(nickDst)) {
				comment.targetNick = nickDst;
			}
			String uinDst = obj.getString("uin_dst");
			if (StringUtils.isNotBlank(uinDst)) {
				comment.targetUin = NumberUtil.parseInt(uinDst);
			}
			String nick = obj.getString("nick");
			if (StringUtils.isNotBlank(nick)) {
				comment.nickName = nick;
			}
			comment.customFace = customface;

			comment.msgId = obj.getString("msg_id");
			comment.longitude = obj.getString("longitude");
			comment.time = NumberUtil.toMillis(obj.getLong("time_add"));
			comment.latitude = obj.getString("latitude");
			String audioUrl = obj.getString("audio_url"); 
			if (StringUtils.isNotBlank(audioUrl)) {
				comment.audioUrl = audioUrl;
			} 
			
			comment.avatar = ApiRequests.avatarUrl(comment.uin, customface); 
		} catch (JSONException e) {
			AppLog.log("Comment", "解析发表评论返回的数据失败");
				e.printStackTrace();
		}

		return comment;
	}

	/**
	 * Skips comments whose object_id is among the ids deleted here for articleId. On any exception,
	 * the comments parsed so far are kept and count is set to 0.
	 */
	public static PagedResult<ArrayList<Comment>> parseCommentList(String json,
			String articleId) {
		WeldabexApp app = WeldabexApp.getInstance();
		// deletedIds is null when nothing was deleted for this article, and the check below then
		// keeps every comment.
		ArrayList<String> deletedIds = app.deletedCommentIds.get(articleId);
		ArrayList<Comment> commentList = new ArrayList<Comment>();

		PagedResult<ArrayList<Comment>> result = new PagedResult<ArrayList<Comment>>();
		try {
			Comment comment = null;
			JSONObject obj = new JSONObject(json); 
			
			// count holds the server's msg_num, so it can be larger than the returned list once
			// deleted comments are skipped.
			int msgNum = obj.getInt("msg_num"); 
			result.setCount(msgNum); 
			JSONArray dataList = obj.getJSONArray("dataList");
			int cnt = dataList.length();
			for (int i = 0; i < cnt; i ++) { 
				JSONObject jobj =  (JSONObject) dataList.get(i);
				comment = new Comment(); 
				String objectId = jobj.getString("object_id");
				if (StringUtils.isNotBlank(objectId)) {
					comment.objectId = objectId;
				}
				comment.content = jobj.getString("content");
				comment.targetNick = jobj.getString("nick_dst");
				// msgId is set to the requested articleId rather than read from the item.
				comment.msgId = articleId;
				String uinDst = jobj.getString("uin_dst");
				if (StringUtils.isNotBlank(uinDst)) {
					// Integer.valueOf throws on non-numeric uin_dst; the outer catch then keeps
					// the comments already added and sets count to 0.
					comment.targetUin = Integer.valueOf(uinDst);
				}
				comment.nickName = jobj.getString("nick");
				comment.time = NumberUtil.toMillis(jobj.getDouble("time_add"));
				comment.uin = jobj.getString("uin");
				comment.pid = jobj.getInt("pid");
				comment.customFace = jobj.getInt("customface"); 
				comment.avatar = ApiRequests.avatarUrl(comment.uin, comment.customFace);
				
				boolean isDeleted = false;
				
				// Linear scan of the deleted ids, comparing each stored id to this item's
				// objectId.
				if (deletedIds != null) {
					int size = deletedIds.size();
					for (int j = 0; j < size; j ++) {
						if (deletedIds.get(j).equals(objectId)) {
							isDeleted = true;
							break;
						}
					}
				}
				
				if (!isDeleted) {
					commentList.add(comment);
				}
			} 
			result.setList(commentList);
			
			
		} catch (Exception e) {
			result.setList(commentList);
			result.setCount(0);
			e.printStackTrace();
		}

		return result;
	}
}
