/*
 * Describes one hall banner and parses a list of them from the dataList array of a JSON object.
 */
package com.weldabex.data;

import com.weldabex.utils.ServerUrlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HallBanner implements Serializable {

	private static final long serialVersionUID = 4850820026361001218L;
	public String imgUrl;
	public String title;
	public String subtitle;
	public String link;
	public String roomId;

	/**
	 * img is optional and is expanded to a full URL through ServerUrlUtils with HALL_URL; title
	 * and roomid are required. Any exception is ignored and the banners parsed so far are
	 * returned, and subtitle and link are not filled here.
	 */
	public static List<HallBanner> parseBanners(String json) {
		List<HallBanner> hateList = new ArrayList<HallBanner>();

		try {
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.getJSONArray("dataList"); 
			for (int i = 0; i < array.length(); i++) {
				HallBanner banner = new HallBanner();
				JSONObject item = array.getJSONObject(i);
				String img = item.optString("img");
				banner.imgUrl = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.HALL_URL, img);
				banner.title = item.getString("title");
				banner.roomId = item.getString("roomid");
				hateList.add(banner);
			} 
		} catch (Exception e) {
		}

		return hateList;
	}
}
