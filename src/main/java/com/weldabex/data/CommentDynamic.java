/*
 * Holds one entry of an activity feed that links a source user and a destination user, and parses
 * a page of such entries. parseDynamicList reads dataList, logs each raw item, and copies its
 * fields into a new object. onResult overwrites face and nickname from a contact before handing
 * the contact to SuperBaseInfo.
 */
package com.weldabex.data;

import com.weldabex.module.user.ContactInfo;
import com.weldabex.module.user.SuperBaseInfo;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentDynamic extends SuperBaseInfo implements Serializable {
    private static final long serialVersionUID = 7430001872429626679L;
    public String msgId;
    public long time;
    public String pidDst;
    public String objectId;
    public String uinDst;
    public String uinSrc;
    public String pidSrc;
    public String nickSrc;
    public String nickDst;
    public String content;
    public int commentCount;
    public int praiseType;
    public String imgUrl;
    public int unusedCount;

    @Override
    public void onResult(ContactInfo contact) {
        super.customFace = contact.getCustomFace();
        super.nickName = contact.getNickName();
        super.onResult(contact);
    }

    /**
     * Always returns a non-null list; on any exception the entries parsed before the failing item
     * are kept and the rest are dropped.
     */
    public static List<CommentDynamic> parseDynamicList(String json) {
    	List<CommentDynamic> list = new ArrayList<CommentDynamic>();

        try {
            JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("dataList"); 
	        
			JSONObject jsonObj;
	        CommentDynamic dynamic;
	        for (int i = 0, len = array.length(); i < len; i++) { 
	        	jsonObj = (JSONObject) array.get(i);
				// Logs each item's full JSON text before any of its fields are read.
				AppLog.log("CommentDynamic", jsonObj.toString());
	        	dynamic = new CommentDynamic(); 
	        	dynamic.nickDst = jsonObj.getString("nick_dst");
	        	dynamic.praiseType = jsonObj.getInt("praise_type");
	        	dynamic.imgUrl = jsonObj.getString("img_url");
	    		dynamic.nickSrc = jsonObj.getString("nick_src");
	    		dynamic.msgId = jsonObj.getString("msg_id");
	    		dynamic.pid = jsonObj.getInt("pid");
	    		dynamic.objectId = jsonObj.getString("object_id");
	    		dynamic.uin = jsonObj.getString("uin");
	    		dynamic.content = jsonObj.getString("content");
	    		dynamic.nickName = jsonObj.getString("nick");
	    		dynamic.pidSrc = jsonObj.getString("pid_src");
	    		dynamic.uinDst = jsonObj.getString("uin_dst");
	    		dynamic.uinSrc = jsonObj.getString("uin_src");
	    		// time_add is read as a double before NumberUtil.toMillis, so fractional values
	    		// are accepted.
	    		dynamic.time = NumberUtil.toMillis(jsonObj.getDouble("time_add"));
				dynamic.pidDst = jsonObj.getString("pid_dst");
				dynamic.customFace = jsonObj.getInt("customface");
				
	    		list.add(dynamic);
	        }
        } catch (Exception e) {
			e.printStackTrace();
		} 
        
        
        
        return list;
    }
}
