/*
 * Parses the list of users on mic, plus destination and source UINs, from one JSON string. Each
 * array element becomes a MicUser appended to a list created at construction, so the getter
 * returns an empty list, not null, when the key is absent. A JSONException returns the object with
 * whatever was read, including entries appended before the failure.
 */
package com.weldabex.module.room.model;

import com.weldabex.natives.TLChatParams;
import com.weldabex.utils.Base64Codec;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnMicListInfo extends UserEvent{
	
	private List<MicUser> onMicList = new ArrayList<MicUser>();

	public List<MicUser> getOnMicList() {
		return onMicList;
	}

	public void setOnMicList(List<MicUser> onMicList) {
		this.onMicList = onMicList;
	}
	
	public static OnMicListInfo fromJson(String jsonStr){
		OnMicListInfo onMicListInfo = null;
		try {
			onMicListInfo = new OnMicListInfo();
			final JSONObject json = new JSONObject(jsonStr);
			onMicListInfo.setUin(json.getString(TLChatParams.JSKEY.DSTUIN));
			onMicListInfo.setSrcUin(json.getString(TLChatParams.JSKEY.SRCUIN));
			if(json.has(TLChatParams.JSKEY.ONMICLIST)){
				JSONArray onMicListJs = json.getJSONArray(TLChatParams.JSKEY.ONMICLIST);
				for (int i = 0; i < onMicListJs.length(); i++) {
					MicUser onMicInfo = new MicUser();
					// The cast expects every element to be an object. A ClassCastException here is
					// not caught by the JSONException handler.
					JSONObject item = (JSONObject)onMicListJs .get(i);
					onMicInfo.setGiftId1(item.getInt(TLChatParams.JSKEY.GIFTID1));
					onMicInfo.setGiftId2(item.getInt(TLChatParams.JSKEY.GIFTID2));
					onMicInfo.setAmount1(item.getInt(TLChatParams.JSKEY.AMOUNT1));
					onMicInfo.setUserNick(Base64Codec.decodeToString(item.getString(TLChatParams.JSKEY.USERNICK)));
					onMicInfo.setUin(item.getLong(TLChatParams.JSKEY.UIN));
					onMicListInfo.getOnMicList().add(onMicInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return onMicListInfo;
	}


}
