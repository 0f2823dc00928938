/*
 * Describes one image attachment with its derived URLs, and parses a JSON array string of them.
 * parseImageList follows the same steps as AudioInfo.parseAudioList but reads width and height
 * from sourceinfo.
 */
package com.weldabex.data;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageInfo implements Serializable {

	private static final long serialVersionUID = 2729732955536427L;
	public String type; 
	public MediaInfo mediaInfo;
	public String originalUrl;
	public String thumbnailUrl;
	public String middleUrl;
	public String largeUrl;
	public String infoKey;
	public Long mediaId;
	public int index;
	public String articleId;
	
	/**
	 * Blank input returns null, and a JSONException is logged before the list built so far is
	 * returned. Only infoKey, type and mediaInfo are set here; the URL fields, mediaId, index and
	 * articleId stay unset.
	 */
	public static List<ImageInfo> parseImageList(String json) {
		List<ImageInfo> imgList = null;

		try {
			if (StringUtils.isNotBlank(json)) {
				JSONArray array = new JSONArray(json);

				if (array != null) {
					imgList = new ArrayList<ImageInfo>();
					for (int i = 0; i < array.length(); i++) {
						ImageInfo tmp = new ImageInfo();
						JSONObject item = array.getJSONObject(i);
						if (item != null) {
							String infoKey = item.getString("info_key");
							String type = item.getString("type");
							tmp.infoKey = infoKey;
							tmp.type = type;

							String sourceinfoStr = item.getString("sourceinfo");
							if (StringUtils.isNotBlank(sourceinfoStr)) {
								JSONObject sourceinfo = new JSONObject(
										sourceinfoStr);
								if (sourceinfo != null) {
									int width = sourceinfo.getInt("width");
									int height = sourceinfo.getInt("height");
									// time_add is multiplied by 1000 to go from seconds to
									// milliseconds; for example 1700 becomes 1700000.
									long timeAdd = sourceinfo
											.getLong("time_add") * 1000;
									MediaInfo mediaInfo = new MediaInfo();
									mediaInfo.width = width;
									mediaInfo.height = height;
									mediaInfo.timeAdd = timeAdd;

									tmp.mediaInfo = mediaInfo;
								}
							}

							imgList.add(tmp);
						}
					}
				}
			}

		} catch (JSONException e) {
			AppLog.log("ImgUr", "json解析失败--->" + e);
		}

		return imgList;
	}

}
