/*
 * Sends analytics events through MobclickAgent, mostly as one event name with one key/value
 * attribute per call. Every reporter method clears the single shared eventParams map, puts its
 * attributes and passes the map to MobclickAgent.onEvent, so the map holds only the current call's
 * attributes. reportSwitchAccounts also keeps a map of account to last login time, serialized to a
 * cache file. It runs only while switchPending is true: it reads the file, reports the time since
 * the latest login and the number of known accounts, then writes the updated map back and clears
 * the flag. Callers reach one shared instance through getInstance.
 */
package com.weldabex.module.statistics;

import android.content.Context;

import com.weldabex.WeldabexApp;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.TimeUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class EventReporter {
	public static final String gameAuthEvent = "GAME_AUTH_EVENT";
	
	/**
	 * A caller must set this to true before reportSwitchAccounts does anything; that method resets
	 * it to false after one report, so each switch is counted once.
	 */
	public boolean switchPending = false;
	private static EventReporter instance = null;
	
	/**
	 * Creates the instance on the first call; later calls return the same object, so all callers
	 * share its eventParams map.
	 */
	public static EventReporter getInstance() {
		if (instance == null) {
			instance = new EventReporter();
		}
		return instance;
	}
	
	/**
	 * Sends the event with no attributes.
	 */
	public void reportUmengEvent(final Context context, final String event) {
		MobclickAgent.onEvent(context, event);
	}
	
	public void reportEnterHall(final Context context, final String type) {
		// Clearing first drops the attributes left by the previous report, because every method
		// reuses the same map.
		eventParams.clear();
		eventParams.put("EnterHall_From", type);
		MobclickAgent.onEvent(context, "EnterHall_Event", eventParams);
	}
	
	public void reportHallBottomClick(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("HallBottomClick_Type", type);
		MobclickAgent.onEvent(context, "HallBottomClick_Event", eventParams);
	}
	public void reportTuiboDetailWatch(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Tuibo_detail_Watch_Type", type);
		MobclickAgent.onEvent(context, "Tuibo_detail_Watch", eventParams);
	}
	
	public void reportLoginSuccess(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Login_Suc_Type", type);
		MobclickAgent.onEvent(context, "Login_Event_suc", eventParams);
	}
	
	public void reportTuiboSupport(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("TuiBo_support_Type", type);
		MobclickAgent.onEvent(context, "TuiBo_support_Event", eventParams);
	}
	public void reportTuiboSupportCancel(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("TuiBo_support_cancel_Type", type);
		MobclickAgent.onEvent(context, "TuiBo_support_cancel_Event", eventParams);
	}
	
	public void reportChooseGiftCount(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("GiftCount", type);
		MobclickAgent.onEvent(context, "Choose_GiftCount", eventParams);
	}
	public void reportRoomGift(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("ShowGift_From", type);
		MobclickAgent.onEvent(context, "RoomGift_Event", eventParams);
	}
	public void reportRoomChat(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Room_Chat_Type", type);
		MobclickAgent.onEvent(context, "Room_Chat_Event", eventParams);
	}
	
	public void reportTuiboShare(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Tuibo_share_Type", type);
		MobclickAgent.onEvent(context, "Tuibo_share", eventParams);
	}
	public void reportPublishTuiboKind(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("PublishTuiBo_kind", type);
		MobclickAgent.onEvent(context, "PublishTuiBo_kind_Event", eventParams);
	}
	
	public void reportFriendCircleWatch(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("FriendCircle_watch_Deep", type);
		MobclickAgent.onEvent(context, "FriendCircle_watch_Event", eventParams);
	}
	
	public void reportReTuiWatch(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("ReTui_watch_Deep", type);
		MobclickAgent.onEvent(context, "ReTui_watch_Event", eventParams);
	}
	
	public void reportTuiboPublishComplete(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Tuibo_publish_Complete＿Type", type);
		MobclickAgent.onEvent(context, "Tuibo_publish_Complete", eventParams);
	}
	public void reportTuiboComment(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Tuibo_comment_Type", type);
		MobclickAgent.onEvent(context, "Tuibo_comment", eventParams);
	}
	public void reportTuiboPicWatch(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Tuibo_pic_Watch_Type", type);
		MobclickAgent.onEvent(context, "Tuibo_pic_Watch", eventParams);
	}
	public void reportTuiboReport(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Tuibo_report_Type", type);
		MobclickAgent.onEvent(context, "Tuibo_report", eventParams);
	}
	public void reportTuiboLongClick(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("TuiBo_longClick_Type", type);
		MobclickAgent.onEvent(context, "TuiBo_longClick_Event", eventParams);
	}
	public void reportFloatClick(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Float_Click_Type", type);
		MobclickAgent.onEvent(context, "Float_Event", eventParams);
	}
	public void reportLogin(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Login_Type", type);
		MobclickAgent.onEvent(context, "Login_Event", eventParams);
	}
	
	public void reportQuickOperation(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Quick_Operation_Type", type);
		MobclickAgent.onEvent(context, "Quick_Operation_Event", eventParams);
	}
	
	public void reportTuiboShareComplete(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Tuibo_share_Complete_Type", type);
		MobclickAgent.onEvent(context, "Tuibo_share_Complete", eventParams);
	}
	
	public void reportSearchFriend(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Count_SearchFriend_Type", type);
		MobclickAgent.onEvent(context, "Count_SearchFriend_Event", eventParams);
	}
	
	public void reportMakeFriend(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Count_MakeFriend_Type", type);
		MobclickAgent.onEvent(context, "Count_MakeFriend_Event", eventParams);
	}
	
	public void reportConcernUser(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Count_ConcernUser_Type", type);
		MobclickAgent.onEvent(context, "Count_ConcernUser_Event", eventParams);
	}
	
	public void reportUnconcernUser(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Count_UnconcernUser_Type", type);
		MobclickAgent.onEvent(context, "Count_UnconcernUser_Event", eventParams);
	}
	
	public void reportConcernSite(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Count_ConcernSite_Type", type);
		MobclickAgent.onEvent(context, "Count_ConcernSite_Event", eventParams);
	}
	
	public void reportMe(final Context context, final String type) {
		eventParams.clear();
		eventParams.put("Count_Me_Type", type);
		MobclickAgent.onEvent(context, "Count_Me_Event", eventParams);
	}
	
	/**
	 * Unlike the other fixed-name reporters, this one sends two attributes in one event; both are
	 * put after a single clear.
	 */
	public void reportNearSelect(final Context context, final String sexType, final String timeType) {
		eventParams.clear();
		eventParams.put("Count_Near_Select_Sex_Type" , sexType );
		eventParams.put("Count_Near_Select_Time_Type" , timeType );
		MobclickAgent.onEvent(context, "Count_Near_Select_Event", eventParams);
	}
	
	/**
	 * One map is reused by all reporters instead of a new map per call; its contents are only
	 * meaningful between a method's clear and its onEvent call.
	 */
	HashMap<String,String> eventParams = new HashMap<String,String>();
	/**
	 * 统计信息事件
	 * @param eventName 事件名称
	 * @param key 参数名，目前只有单参数可以传递
	 * @param value 参数值
	 */
	public void onMobEvent(final Context context, final String eventName, final String key, final String value) {
        // Logs the three values joined by ';;;', e.g. event "A", key "k" and value "v" log as
        // "A;;;k;;;v".
        AppLog.log("onMobEvent",eventName+";;;"+key+";;;"+value );
        eventParams.clear();
        eventParams.put(key, value);
        // 统计事件ID，属性值集合
	    MobclickAgent.onEvent(context, eventName, eventParams);
	}
    
    public void reportSwitchAccounts(final Context context, final String account) {
		if (switchPending) {
			eventParams.clear();
			Map<String, Long> users = null;
			long lastLoadTime = 0L;//最后一次登录时间
			String time = "";//上一次登录时间离现在的间隔时间
			// True means login.dat was just created and is empty, so it is not read; false means
			// the file already existed or could not be created.
			boolean result = createLoginFileIfAbsent(context);
			// 记录文件已存在时才读取以前的登录记录
			if (!result) {
				File file = new File(context.getCacheDir() + File.separator + "LoginUin/login.dat");
				// The stored object is cast to a map of account to login millis, so the file must
				// hold what saveObject below wrote.
				users = (HashMap<String, Long>) WeldabexApp.getInstance().loadObject(file);
			}
			
			// With at least one earlier account, the gap since the newest stored login is
			// formatted, e.g. a newest time of 1,000,000 and a current time of 1,060,000 pass
			// 60,000 ms to TimeUtils.formatDuration.
			if(users != null && users.size() > 0){
				lastLoadTime = getLatestLoginTime(users);
				time = TimeUtils.formatDuration(System.currentTimeMillis()
						- lastLoadTime);
			} else {
				// With no history, a fixed label replaces the duration and a new empty map is
				// started.
				time = "新帐号首次登录";
				users = new HashMap<String,Long>();
			}
			
			// The current account is stored after the latest time is read, so the duration
			// measures the gap since the previous login; adding an account that is already stored
			// overwrites its time and does not raise the count.
			users.put(account, System.currentTimeMillis());
			int count = users.size();
			eventParams.put("Time", time);
			// Sends the Time attribute with the number of distinct accounts as the numeric value,
			// e.g. stored accounts A and B plus a new account C give 3.
			MobclickAgent.onEventValue(context, "SwitchAccounts_Event", eventParams, count);
			
			// Cleared before saving, so later calls do nothing until a caller sets switchPending
			// again.
			switchPending = false;
			File file = new File(context.getCacheDir() + File.separator + "LoginUin/login.dat");
			WeldabexApp.getInstance().saveObject(users, file);
		}
	}
    
	/**
	 * Makes sure the LoginUin directory exists. Returns true only when this call created
	 * login.dat, and false when the file already exists or createNewFile throws.
	 */
	private boolean createLoginFileIfAbsent(Context context){
		File dirFile = new File(context.getCacheDir() + File.separator + "LoginUin");
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		File file = new File(context.getCacheDir() + File.separator + "LoginUin/login.dat");
		if (!file.exists()) {
			try {
				file.createNewFile();
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * 获取最后一次登录的时间
	 */
	private Long getLatestLoginTime(Map<String, Long> map) {
		//排序
	    List<Entry<String,Long>> list_Data = new LinkedList<Entry<String, Long>>(map.entrySet());
	    List<Long> valueList = new ArrayList<Long>();
	    // The ascending sort puts the newest login last.
	    Collections.sort(list_Data, new EntryTimeComparator());//排序，由于是取最后一次时间，所以升序排列
	    // Copying into a LinkedHashMap keeps the sorted order for the second loop; keys are
	    // already unique, so no entry is lost.
	    Map<String, Long> sortedMap = new LinkedHashMap<String, Long>();
	    Entry<String, Long> tmpEntry = null;
	    for (Iterator<Entry<String, Long>> iter = list_Data.iterator(); iter
	            .hasNext();) {
	        tmpEntry = iter.next();
	        sortedMap.put(tmpEntry.getKey(), tmpEntry.getValue());

	    }
	    //迭代排序好的Map对象,取出value,生成value的List
	    for(Iterator<Entry<String, Long>> iter = sortedMap.entrySet().iterator();iter.hasNext();){
	        tmpEntry = iter.next();
	        valueList.add(tmpEntry.getValue());
	    }
	    // The last value is the largest time, e.g. {A=5, B=9, C=7} sorts to 5, 7, 9 and returns 9;
	    // the caller only passes a non-empty map, so the index is at least 0.
	    return valueList.get(valueList.size()-1);
	}
}
