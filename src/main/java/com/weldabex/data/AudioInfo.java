/*
 * Describes one audio attachment and parses a JSON array string of them. parseAudioList builds one
 * AudioInfo per array element, copying info_key and type, and attaches a MediaInfo with duration
 * and time only when sourceinfo is a non-blank JSON string.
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

public class AudioInfo implements Serializable {

	private static final long serialVersionUID = 2272911704480000624L;
	public String name;
	public String type;
	public String infoKey;
	public MediaInfo mediaInfo;

	/**
	 * Blank input returns null rather than an empty list, so callers must check for null.
	 */
	public static List<AudioInfo> parseAudioList(String json) {
        List<AudioInfo> audioList = null;

        try {
            // On a JSONException the error is logged and the list built so far is returned, or
            // null if the outer array itself failed to parse.
            if (StringUtils.isNotBlank(json)) { 
                JSONArray array = new JSONArray(json);
                if (array != null) {
                    audioList = new ArrayList<AudioInfo>();
                    for (int i = 0; i < array.length(); i++) { 
                        AudioInfo tmp = new AudioInfo();
                        JSONObject item = array.getJSONObject(i);
                        if (item != null) {
                        	String infoKey = item.getString("info_key");
                            String type = item.getString("type"); 
                            tmp.infoKey = infoKey;
                            tmp.type = type; 
                            
                            // sourceinfo is read with getString, so the key must be present; a
                            // missing key stops the whole parse at this element.
                            String sourceinfoStr = item.getString("sourceinfo");
                            if (StringUtils.isNotBlank(sourceinfoStr)) {
                            	JSONObject sourceinfo = new JSONObject(sourceinfoStr);
                                if (sourceinfo != null) { 
                                	int duration = sourceinfo.getInt("duration");
                                    // time_add is multiplied by 1000, turning seconds into
                                    // milliseconds; for example 1500 becomes 1500000.
                                    long timeAdd = sourceinfo.getLong("time_add") * 1000; 
                                    MediaInfo mediaInfo = new MediaInfo();
                                    mediaInfo.duration = duration; 
                                    mediaInfo.timeAdd = timeAdd;  

                                    tmp.mediaInfo = mediaInfo;
                                }
                            }

                            audioList.add(tmp);
                        }
                    }
                }
            }

        } catch (JSONException e) {
            AppLog.log("AudioInfo", "json解析失败--->" + e);
        }

        return audioList;
    }
	
}
