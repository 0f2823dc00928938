/*
 * Builds one statistics record from a type, a subType and a map of named values filled through
 * chained setters. Device id, network type, app version and channel are captured when the object
 * is created. report hands the record to StatisticsReporter. toJsonString adds the fixed device
 * and app fields to the map and wraps it as the content of a JSON object beside type and subType.
 * The setters and put all write into the same map, so a later call with the same key replaces the
 * earlier value.
 */
package com.weldabex.module.statistics;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DeviceInfo;
import com.weldabex.utils.MetaDataUtils;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatStat implements Serializable {	
	private static final long serialVersionUID = -8291181717656979609L;

	private final String logTag 	= "TLStatisticEntity";
	
	public int type; 	

	public int subType;
	
	/**
	 * Backed by a Hashtable, which refuses null keys and values. Because of this, every setter
	 * other than setExtension and setIp throws NullPointerException when given null.
	 */
	public Map<String,Object> params;
	
	public long clackTime;
	
	public String udid;
	
	public String networkType;
	
	public int statusCode ;
	
	public String appVersion;
	
	public String channel;
	
	/**
	 * Needs the WeldabexApp and NetworkHelper instances to exist. Device id, network type, version
	 * and UMENG_CHANNEL are read once here, not at report time.
	 */
	public ChatStat() {
		// Each instance gets its own map, so records never share stored values.
		this.params = new Hashtable<String, Object>();
		this.udid = DeviceInfo.getDeviceId(WeldabexApp.getInstance().getApplicationContext());
		this.networkType = NetworkHelper.getInstance().getNetworkType();
		this.appVersion = DeviceInfo.getAppVersionName(WeldabexApp.getInstance().getApplicationContext());
		this.channel = MetaDataUtils.getMetaData(WeldabexApp.getInstance().getApplicationContext(), "UMENG_CHANNEL");
	}
	
	/**
	 * These constructors chain down to the no-argument constructor, so the device fields are
	 * always filled before type and subType are set.
	 */
	public ChatStat(int type) {
		this();
		this.type = type;
	}
	
	
	public ChatStat(int type, int subType) {
		this(type);
		this.subType = subType;
	}

	
	public ChatStat setType(Object type){
		params.put(StatisticKeys.KEY_TYPE, type);
		return this;
	}
	
	public ChatStat setDes(Object des){
		params.put(StatisticKeys.KEY_DES, des);
		return this;
	}
	
	public ChatStat setSize(Object size){
		params.put(StatisticKeys.KEY_SIZE, size);
		return this;
	}

	public ChatStat setExtension(Object extension){
		// A null extension is skipped instead of stored, which leaves any earlier extension value
		// in place.
		if(extension != null) {
			params.put(StatisticKeys.KEY_EXTENSION, extension);
		}
		return this;
	}

	public ChatStat setRetCode(Object retCode){
		params.put(StatisticKeys.KEY_RET_CODE, retCode);
		return this;
	}
	
	public ChatStat setFunc(Object func){
		params.put(StatisticKeys.KEY_FUNC, func);
		return this;
	}
	
	public ChatStat setAck(Object ack){
		params.put(StatisticKeys.KEY_ACK, ack);
		return this;
	}
	
	public ChatStat setResponse(Object response){
		params.put(StatisticKeys.KEY_RESPONSE, response);
		return this;
	}
	

	public ChatStat setPacketId(Object packetId){
		params.put(StatisticKeys.KEY_PACKET_ID, packetId);
		return this;
	}


	public ChatStat setCmd(Object cmd){
		params.put(StatisticKeys.KEY_CMD, cmd);
		return this;
	}

	public ChatStat setDomain(Object domain){
		params.put(StatisticKeys.KEY_DOMAIN, domain);
		return this;
	}

	public ChatStat setIp(Object ip){
		if(ip != null) {
			params.put(StatisticKeys.KEY_IP, ip);
		}
		return this;
	}

	public ChatStat setPort(Object port){
		params.put(StatisticKeys.KEY_PORT, port);
		return this;
	}

	public ChatStat setUin(Object uin){
		params.put(StatisticKeys.KEY_UIN, uin);
		return this;
	}


	public ChatStat setMd5(Object md5){
		params.put(StatisticKeys.KEY_MD5, md5);
		return this;
	}


	public ChatStat setUrl(Object url){
		params.put(StatisticKeys.KEY_URL, url);
		return this;
	}

	public ChatStat setLevel(Object level) {
		params.put(StatisticKeys.KEY_LEVEL, level);
		return this;
	}

	public ChatStat setRoomId(Object roomId) {
		params.put(StatisticKeys.KEY_ROOM_ID, roomId);
		return this;
	}

	public ChatStat setPid(Object pid) {
		params.put(StatisticKeys.KEY_PID, pid);
		return this;
	}

	public ChatStat setPageName(Object pageName) {
		params.put(StatisticKeys.KEY_PAGE_NAME, pageName);
		return this;
	}
	
	public ChatStat setStartTime(Object startTime) {
		params.put(StatisticKeys.KEY_START_TIME, startTime);
		return this;
	}

	public ChatStat setEndTime(Object endTime) {
		params.put(StatisticKeys.KEY_END_TIME, endTime);
		return this;
	}

	public ChatStat setConnectTime(Object connectTime) {
		params.put(StatisticKeys.KEY_CONNECT_TIME, connectTime);
		return this;
	}

	public ChatStat setReadStartTime(Object readStartTime) {
		params.put(StatisticKeys.KEY_READ_START_TIME, readStartTime);
		return this;
	}

	public ChatStat setRequestKey(Object requestKey) {
		params.put(StatisticKeys.KEY_REQUEST_KEY, requestKey);
		return this;
	}

	public ChatStat setMsgType(Object msgType) {
		params.put(StatisticKeys.KEY_MSG_TYPE, msgType);
		return this;
	}

	public ChatStat setLoginType(Object loginType) {
		params.put(StatisticKeys.KEY_LOGIN_TYPE, loginType);
		return this;
	}

	public ChatStat setWatchType(Object watchType) {
		params.put(StatisticKeys.KEY_WATCH_TYPE, watchType);
		return this;
	}

	public ChatStat setNewsType(Object newsType) {
		params.put(StatisticKeys.KEY_NEWS_TYPE, newsType);
		return this;
	}

	public ChatStat setArticleId(Object articleId) {
		params.put(StatisticKeys.KEY_ARTICLE_ID, articleId);
		return this;
	}

	public ChatStat setCount(Object count) {
		params.put(StatisticKeys.KEY_COUNT, count);
		return this;
	}

	public ChatStat setUid(Object uid) {
		params.put(StatisticKeys.KEY_UID, uid);
		return this;
	}

	public ChatStat setUin2(Object uin2) {
		params.put(StatisticKeys.KEY_UIN2, uin2);
		return this;
	}

	public ChatStat setSource(Object source) {
		params.put(StatisticKeys.KEY_SOURCE, source);
		return this;
	}

	public void report(){
		StatisticsReporter.getInstance().addRecord(this);
	}
	
	public void put(String key ,Object value){
		// params is public and may have been set to null, so a fresh map is created to let the
		// value still be stored.
		if(this.params == null) {
			this.params = new Hashtable<String, Object>();
		}
		params.put(key, value);
	}
	
	public String toJsonString() {
		// Stays empty if building the JSON fails, so callers then get "" instead of an exception.
		String jsonStr = "";
		JSONObject  content = null;
		try {
			if(this.params != null) {
				// The fixed fields are written into params itself. They remain in the map after
				// this call, a later call overwrites them with current values, and they replace
				// any caller value stored under the same names.
				this.params.put("ClackTime",this.clackTime);				
				this.params.put("NetworkType",this.networkType);
				this.params.put("StatusCode",this.statusCode);	
				// Hashtable cannot hold null, so the device id is added only when one was found.
				if(udid != null) {
					this.params.put("UDID",this.udid);					
				}
				this.params.put("App_Ver",this.appVersion);		
				this.params.put("Flavors",this.channel);		
				this.params.put("OS","Android");						
				this.params.put("App_Name","WeldabexChat");					
				this.params.put("Data_Ver","3");						
				content = new JSONObject(this.params);				
				
			}
			JSONObject jsonObject = new JSONObject();
			// The outer "type" is the int field. A value set through setType sits under the same
			// key inside content, so the two do not clash. For type 3 and subType 1, the result is
			// an object holding type 3, subType 1 and the content object.
			jsonObject.put(StatisticKeys.KEY_TYPE, this.type);
			jsonObject.put("subType", this.subType);
			if(content != null) {
				jsonObject.put("content",content);
			}
			
			
			jsonStr = jsonObject.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			AppLog.log(logTag, "toJsonStr error:" + ";原因：" + e.toString());
		}
		AppLog.log(logTag, "toJsonStr:" + jsonStr);
		return jsonStr;
	}


}
