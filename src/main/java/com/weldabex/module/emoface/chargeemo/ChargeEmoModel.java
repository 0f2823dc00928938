/*
 * Holds one emoji package entry and turns server JSON into entries. parseEmoList builds list rows
 * from a package-list response. parsePackage builds one entry together with its EmoPackage and the
 * face file names. Entries are Serializable because the fragments save lists of them to cache
 * files and pass single entries in intents.
 */
package com.weldabex.module.emoface.chargeemo;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeEmoModel implements Serializable {
	/**
	 * A fixed serialVersionUID ties deserialization of saved cache files to this value instead of
	 * one computed from the class shape.
	 */
	private static final long serialVersionUID = -3589474766522399799L;

	public int type = -1;
	public int emoId = 0;
	public String name = null;
	public String pictureUrl = null;
	public String keywords = null;
	public String price = null;
	public String size = null;
	public String nick = null;
	public String uin = null;
	public int pid = -1;
	/**
	 * Starts as EmoLogic.STATE_FREE; neither parser sets it.
	 */
	private int actionState = EmoLogic.STATE_FREE;
	public EmoPackage packageInfo = null;

	public int getActionState() {
		return actionState;
	}

	public void setActionState(int actionState) {
		this.actionState = actionState;
	}

	/**
	 * Returns null only for null or empty content. On a JSON error it logs and returns the list
	 * built so far. The list is empty if the top-level "type" or "list" is missing, and partial if
	 * an item fails midway: items 0 and 1 are kept when item 2 lacks "pid".
	 */
	public static List<ChargeEmoModel> parseEmoList(String content) {
		List<ChargeEmoModel> list = null;

		if (StringUtils.isNullOrEmpty(content)) {
			return null;
		} else {
			list = new ArrayList<ChargeEmoModel>();
		}
		// json解析获取实例
		try {
			JSONObject jObj = new JSONObject(content);
			// The response-level type is copied into every item.
			int type = jObj.getInt("type");
			JSONArray jArray = jObj.getJSONArray("list");
			if (jArray != null) {
				list = new ArrayList<ChargeEmoModel>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject tempJobj = jArray.getJSONObject(i);
					String picture = tempJobj.getString("picture");
					String name = tempJobj.getString("name");
					String price = tempJobj.getString("price");
					int pid = tempJobj.getInt("pid");
					String uin = tempJobj.getString("uin");
					String nick = tempJobj.getString("nick");
					String keywords = tempJobj.getString("keywords");
					String size = tempJobj.getString("size");
					int id = tempJobj.getInt("id");

					ChargeEmoModel info = new ChargeEmoModel();
					info.type = type;
					info.emoId = id;
					info.pictureUrl = picture;
					info.keywords = keywords;
					info.price = price;
					info.name = name;
					info.size = size;
					info.nick = nick;
					info.uin = uin;
					info.pid = pid;
					list.add(info);
				}
			}
		} catch (JSONException e) {
			AppLog.log("TLChargeEmoModel", "解析getChargeEmoJson失败-->" + e);
		}

		return list;
	}

	public static ChargeEmoModel parsePackage(String content) {
		if (StringUtils.isNullOrEmpty(content)) {
			return null;
		}
		
		ChargeEmoModel info = null;
		try {
			// info is created right after the outer object parses. So a later JSON error returns a
			// partly filled entry, while a malformed string returns null.
			JSONObject jObj = new JSONObject(content);
			info = new ChargeEmoModel();
			EmoPackage pack = new EmoPackage();
			List<EmoFace> lFace = new ArrayList<EmoFace>();

			JSONObject jObjInfo = jObj.getJSONObject("packageInfo");
			JSONArray jArray = jObj.getJSONArray("list");

			long size = 0;
			if (jObjInfo != null) {

				String name = jObjInfo.getString("name");
				// The long read from "price" goes into info.price as text, into pack.size and into
				// each face's size. The "size" string goes only to info.size.
				size = jObjInfo.getLong("price");

				String uin = jObjInfo.getString("uin");
				String nick = jObjInfo.getString("nick");

				String keywords = jObjInfo.getString("keywords");
				String size01 = jObjInfo.getString("size");
				int id = jObjInfo.getInt("id");
				info.emoId = id;
				info.name = name;
				info.price = size + "";
				info.uin = uin;
				info.nick = nick;
				info.keywords = keywords;
				info.size = size01;

				pack.name = name;
				pack.id = id;
				pack.size = size;
			}

			if (jArray != null) {
				for (int i = 0; i < jArray.length(); i++) {
					EmoFace re = null;
					// Each element of "list" is taken as one face file name.
					String fileName = jArray.getString(i);
					re = new EmoFace();
					re.fileName = fileName;
					re.size = size;
					lFace.add(re);
				}
			}

			if (pack != null) {
				pack.faces = lFace;
			}

			if (info != null) {
				info.packageInfo = pack;
			}

		} catch (JSONException e) {
			AppLog.log("TLChargeEmoModel", "解析getDownEmojiPackageJson失败-->"+content);
			e.printStackTrace();
		}
		return info;
	}
}
