/*
 * Singleton that runs two kinds of Android CountDownTimer tasks: 60-second SMS-code countdowns and
 * 8-second countdowns bound to a chat message ("snap"). Each started task is registered twice: in
 * taskStore under a prefix plus key, as a one-entry map of key to key, and in smsTasks or
 * snapTasks under the bare key. Start methods check taskStore first and ignore a duplicate. Timers
 * broadcast progress intents through the application context and, when they end or are stopped,
 * remove both registrations. SMS tasks are removed inline; snap tasks are removed on a new thread
 * by SnapTaskRemover, which reads the package-visible maps directly.
 */
package com.weldabex.common;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.weldabex.WeldabexApp;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CountDownManager {
	//验证码任务的Key前缀
	private static final String SMS_CODE_PREFIX = "SMSCode";
	//snap任务的Key前缀
	private static final String SNAP_TASK_PREFIX = "snapTask";
	private static final String LOG_TAG = "TLGlobalCountDownTask";
	
	public static final String ACTION_SEND = "send";
	public static final String ACTION_CANCEL = "cancel";
	
	private static CountDownManager instance = null;
	/**
	 * Maps "SMSCode"+type+code or "snapTask"+token+timestamp+uin to a map holding that bare key as
	 * both key and value. The presence of an entry marks a running task. The map is
	 * package-visible so SnapTaskRemover can edit it.
	 */
	HashMap<String, HashMap<String, Object>> taskStore = new HashMap<String, HashMap<String,Object>>();
	private Context context = null;
	/**
	 * Running snap tasks keyed by token+timestamp+uin, also edited by SnapTaskRemover.
	 */
	HashMap<String, SnapCountDown> snapTasks = new HashMap<String, SnapCountDown>();
	private HashMap<String, SmsCountDown> smsTasks = new HashMap<String, SmsCountDown>();
	/**
	 * Holds the most recently started snap task; the loops below declare locals with the same
	 * name.
	 */
	private SnapCountDown snapCountDown = null;
	/**
	 * The last started login and register SMS countdowns, also kept in smsTasks.
	 */
	private SmsCountDown loginSmsCountDown = null,registSmsCountDown = null;
	
	/**
	 * One message countdown. At finish, isOnDestory chooses between broadcasting a status 7 intent
	 * and writing the cleared message straight to the database. upstatu is echoed in every tick
	 * broadcast and can be changed while the timer runs.
	 */
	private class SnapCountDown {
		private ContactResult chatModel;
		private SnapTimer timer = null;
		private boolean isOnDestory;
		private int upstatu;

		public ContactResult getChatModel() {
			return chatModel;
		}

		public void setChatModel(ContactResult chatModel) {
			this.chatModel = chatModel;
		}

		public void setOnDestory(boolean isOnDestory) {
			this.isOnDestory = isOnDestory;
		}

		public void setUpstatu(int upstatu) {
			this.upstatu = upstatu;
		}

		public void start() {
			// Eight seconds with a tick every second; start() builds a fresh timer each call.
			timer = new SnapTimer(8 * 1000, 1000);
			timer.start();
		}
		
		public void cancel() {
			if (timer != null) {
				timer.cancel();
			}
		}
		
		private class SnapTimer extends CountDownTimer {

			public SnapTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Integer division truncates, so 7600 ms left is reported as 7 seconds.
				long synTime = millisUntilFinished / 1000;
				// 发送广播，更新剩余时间
				Intent intent = new Intent();
				intent.setAction("com.weldabex.module.mysnapreturnevent");
				intent.putExtra("statu", 6);
				intent.putExtra("upstatu", upstatu);
				intent.putExtra("time", synTime);
				intent.putExtra("chatModel", chatModel);
				context.sendBroadcast(intent);
			}

			@Override
			public void onFinish() {
				AppLog.log(LOG_TAG, "onFinish -->" + chatModel.getToken() + " isOnDestory:" + isOnDestory);
				// Built with the same formula as executeSnapTask so that exitSnapTask finds the
				// entries registered there.
				String key = chatModel.getToken() + chatModel.getTimestamp() + chatModel.getContact().getUin();
				// 删除图片
				ChatImageLogic.removeSnapImage(chatModel.getCursor(), chatModel.getDetail());
				// When isOnDestory is false, the receiver handles the end. snapCount is taken
				// before removal, which happens later on another thread, so a lone task reports 1.
				if (!isOnDestory) {
					AppLog.log(LOG_TAG, "计时完成，发广播退出");
					Intent intent = new Intent();
					intent.setAction("com.weldabex.module.mysnapreturnevent");
					intent.putExtra("statu", 7);
					intent.putExtra("snapCount", snapTasks.size());
					intent.putExtra("chatModel", chatModel);
					context.sendBroadcast(intent);
				} else {
					// 直接写入数据库
					AppLog.log(LOG_TAG, "直接保存到数据库中");
					// Message and detail are cleared and code set to 3 before the update call, so
					// the database receives the cleared values through these getters.
					chatModel.setMessage("");
					chatModel.setDetail("");
					chatModel.setCode(3);
					String userId = chatModel.getContact().getUin();
					long partnerId = chatModel.getContact().getPid();
					ChatMessageManager.getInstance().updateMessageFields(userId, partnerId, 
							chatModel.getToken(), chatModel.getTimestamp(),
							chatModel.getDetail(), chatModel.getMessage(), chatModel.getCursor());
				}
				// Runs after either branch, so the registrations go away whether the result was
				// broadcast or saved.
				exitSnapTask(key);
			}
		}// END ==> SnapTimer
		
	}
	
	/**
	 * One SMS-code countdown; type and code together form its key, type+code.
	 */
	private class SmsCountDown{
		private SmsTimer timer = null;
		private String type;
		private String code;

		

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void start() {
			// Sixty seconds with a tick every second.
			timer = new SmsTimer(60 * 1000, 1000);
			timer.start();
		}
		
		public void cancel() {
			if (timer != null) {
				timer.cancel();
			}
		}
	
		private class SmsTimer extends CountDownTimer{

			public SmsTimer(long millisInFuture, long countDownInterval) {
				super(millisInFuture, countDownInterval);
			}
	
			@Override
			public void onTick(long millisUntilFinished) {
				// Whole seconds left, truncated: 59400 ms gives 59. isFinish stays false until
				// onFinish.
				int synTime = (int) (millisUntilFinished/1000);
				Intent intent = new Intent();
                intent.setAction("com.weldabex.module.smsverificationcode_timeevent");
                intent.putExtra("type", type);
                intent.putExtra("time", synTime);
                intent.putExtra("isFinish", false);
                context.sendBroadcast(intent);
			}

			@Override
			public void onFinish() {
				Intent intent = new Intent();
                intent.setAction("com.weldabex.module.smsverificationcode_timeevent");
                intent.putExtra("type", type);
                intent.putExtra("time", 0);
                intent.putExtra("isFinish", true);
                context.sendBroadcast(intent);
                // Rebuilt exactly as in startSmsTask, so the matching taskStore and smsTasks
                // entries are removed.
                String key=  type + code;
                exitSmsTask(key);
			}
			
		}//end ==> SmsTimer
	
	}// end ==> SmsCountDown

	/**
	 * Uses the application context, so the singleton holds no activity.
	 */
	private CountDownManager() {
		this.context = WeldabexApp.getInstance().getApplicationContext();
	}
	
	/**
	 * Creates the instance lazily on the first call, without synchronization.
	 */
	public static CountDownManager getInstance() {
		if (instance == null)
			instance = new CountDownManager();
		return instance;
	}

	/**
	 * Starts a 60-second SMS countdown unless one with the same type and code is already
	 * registered. Blank type or code returns at once. For example, type "SMSCodeLoginType" and
	 * code "1234" give key "SMSCodeLoginType1234", stored in taskStore as
	 * "SMSCodeSMSCodeLoginType1234". A timer is created only for the two type strings tested
	 * below.
	 */
	public void startSmsTask(String type, String  code) {
		if(StringUtils.isNullOrEmpty(type) || StringUtils.isNullOrEmpty(code)){
			return;
		}
		String key = type + code; 
		if (taskStore != null) {
			HashMap<String, Object> keys = taskStore.get(SMS_CODE_PREFIX+key);
			if (keys != null) {
				Object cached = keys.get(key);
				if (!StringUtils.isEmpty2(cached)) {
					AppLog.log(LOG_TAG, keys.get(key).toString());
					// The stored value equals the key while the task runs, so a repeated start is
					// ignored until exitSmsTask clears it.
					if (cached.toString().compareTo(key) == 0) {
						AppLog.log(LOG_TAG, "正在执行当前SMS任务，不再继续添加任务");
						return;
					}
				}
			}
		}

		if (taskStore == null) {
			taskStore = new HashMap<String, HashMap<String, Object>>();
		}
		AppLog.log(LOG_TAG, "添加新smscode任务并执行");
		HashMap<String, Object> sms = new HashMap<String, Object>();
		// Registered before the timer starts, so a second call made before the first tick is
		// already treated as a duplicate.
		sms.put(key, key);

		taskStore.put(SMS_CODE_PREFIX + key, sms);

		if ("SMSCodeLoginType".compareTo(type) == 0) {
			loginSmsCountDown = new SmsCountDown();
			loginSmsCountDown.setType(type);
			loginSmsCountDown.setCode(code);
			smsTasks.put(key, loginSmsCountDown);
			loginSmsCountDown.start();
		} else if ("SMSCodeRegistType".compareTo(type) == 0) {
			registSmsCountDown = new SmsCountDown();
			registSmsCountDown.setType(type);
			registSmsCountDown.setCode(code);
			smsTasks.put(key, registSmsCountDown);
			registSmsCountDown.start();
		}
	}
	/**
	 * Removes the taskStore entry, after checking that its stored value equals the key, and then
	 * the smsTasks entry. Any exception is logged and swallowed.
	 */
	private void exitSmsTask(String key) {
		AppLog.log(LOG_TAG, "exitSMSCodeTask-->退出任务：" + key);
		try {
			if (taskStore != null) {
				HashMap<String, Object> keys = taskStore.get(SMS_CODE_PREFIX + key);
				if (keys != null) {
					Object cached = keys.get(key);
					if (!StringUtils.isEmpty2(cached)) {
						AppLog.log(LOG_TAG, "exitSMSCodeTask->" + keys.get(key).toString());
						if (cached.toString().compareTo(key) == 0) {
							// 删除
							keys.remove(key);
							taskStore.remove(SMS_CODE_PREFIX + key);
							AppLog.log(LOG_TAG, "清除总的任务存储成功");
						}
					}
				}
			}
			if (smsTasks != null && smsTasks.get(key) != null) {
				smsTasks.remove(key);
				AppLog.log(LOG_TAG, "清除smscode任务存储成功");
			}
			AppLog.log(LOG_TAG, "清除任务完成");
		} catch (Exception e) {
			AppLog.log(LOG_TAG, "退出短信倒计时任务失败！");
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出短信倒计时任务
	 * @param type 任务类型，有注册和登录两种
	 * @param code 与类型拼接成唯一的key
	 */
	public void stopSmsTask(String type,String code) {
		// Cancelling a fresh SmsCountDown is a no-op because its timer is null, so an unknown key
		// only gets its registrations cleared.
		if(StringUtils.isNullOrEmpty(type) || StringUtils.isNullOrEmpty(code)){
			return;
		}
		String key = type + code;
		if("SMSCodeLoginType".compareTo(type) == 0){
			SmsCountDown loginTask = smsTasks.get(key);
			if(loginTask == null){
				loginTask = new SmsCountDown();
			}
			// Cancelling before exitSmsTask stops further ticks, so no final isFinish broadcast is
			// sent for this task.
			loginTask.cancel();
		}else if("SMSCodeRegistType".compareTo(type) == 0){
			SmsCountDown registTask = smsTasks.get(key);
			if(registTask == null){
				registTask = new SmsCountDown();
			}
			registTask.cancel();
		}
		exitSmsTask(key);
	}

	/**
	 * Matches tasks on page, timestamp, token, contact uin and localUin, and does not stop at the
	 * first match. A cancelled timer never reaches onFinish, so its image is not removed and no
	 * status 7 broadcast or database write happens.
	 */
	public void cancelSnapTask(ContactResult chatModel) {
		if (chatModel == null)
			return;
		if (snapTasks != null && snapTasks.size() > 0) {
			Iterator<Map.Entry<String, SnapCountDown>> it = snapTasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, SnapCountDown> entry = it.next();
				SnapCountDown snapCountDown = entry.getValue();
				ContactResult tempChatModel = snapCountDown.getChatModel();
				if (tempChatModel.getPage() == chatModel.getPage() && tempChatModel.getTimestamp() == chatModel.getTimestamp() && 
						tempChatModel.getToken().compareTo(chatModel.getToken()) == 0 && 
						tempChatModel.getContact().getUin().compareTo(chatModel.getContact().getUin()) == 0 &&
						tempChatModel.getContact().getLocalUin().compareTo(chatModel.getContact().getLocalUin()) == 0) {
					AppLog.log(LOG_TAG, "取消了计时");
					snapCountDown.cancel();
					String key = tempChatModel.getToken() + tempChatModel.getTimestamp() + tempChatModel.getContact().getUin();
					exitSnapTask(key);
				}
			}
		}
	}
	
	/**
	 * Changes the upstatu sent by later ticks of the first matching task; no match does nothing.
	 */
	public void setSnapUpstatu(ContactResult chatModel, int upstatu) {
		if (chatModel == null) {
			return;
		}
		if (snapTasks != null && snapTasks.size() > 0) {
			Iterator<Map.Entry<String, SnapCountDown>> it = snapTasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, SnapCountDown> entry = it.next();
				SnapCountDown snapCountDown = entry.getValue();
				ContactResult tempChatModel = snapCountDown.getChatModel();
				if (tempChatModel.getPage() == chatModel.getPage() && tempChatModel.getTimestamp() == chatModel.getTimestamp() && 
						tempChatModel.getToken().compareTo(chatModel.getToken()) == 0 && 
						tempChatModel.getContact().getUin().compareTo(chatModel.getContact().getUin()) == 0 &&
						tempChatModel.getContact().getLocalUin().compareTo(chatModel.getContact().getLocalUin()) == 0) {
					snapCountDown.setUpstatu(upstatu);
					return;
				}
			}
		}
	}

	/**
	 * With a null message, sets isOnDestory and upstatu on every running snap task and returns.
	 * Otherwise it updates the matching task, then starts a new 8-second countdown only if the
	 * message has detail and its key is not yet registered. A repeat call for a running message
	 * therefore only refreshes its flags. For token "abc", timestamp 42 and uin "100", the key is
	 * "abc42100".
	 */
	public void executeSnapTask(ContactResult chatModel, boolean isOnDestory, int upstatu) {
		// 未指定消息时，更新所有任务的状态
		if (chatModel == null) {
			if (snapTasks != null && snapTasks.size() > 0) {
				Iterator<Map.Entry<String, SnapCountDown>> it = snapTasks.entrySet().iterator();
				while (it.hasNext()) {
					Map.Entry<String, SnapCountDown> entry = it.next();
					SnapCountDown snapCountDown = entry.getValue();
					snapCountDown.setOnDestory(isOnDestory);
					snapCountDown.setUpstatu(upstatu);
					entry.setValue(snapCountDown);
				}
			}
			return;
		}
		// The flags are updated before the detail and duplicate checks, so even a call that starts
		// nothing changes the running task.
		if (snapTasks != null && snapTasks.size() > 0) {
			Iterator<Map.Entry<String, SnapCountDown>> it = snapTasks.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, SnapCountDown> entry = it.next();
				SnapCountDown snapCountDown = entry.getValue();
				ContactResult tempChatModel = snapCountDown.getChatModel();
				if (tempChatModel.getPage() == chatModel.getPage() && tempChatModel.getTimestamp() == chatModel.getTimestamp() && 
						tempChatModel.getToken().compareTo(chatModel.getToken()) == 0 && 
						tempChatModel.getContact().getUin().compareTo(chatModel.getContact().getUin()) == 0 &&
						tempChatModel.getContact().getLocalUin().compareTo(chatModel.getContact().getLocalUin()) == 0) {
					snapCountDown.setOnDestory(isOnDestory);
					snapCountDown.setUpstatu(upstatu);
					entry.setValue(snapCountDown);
					break;
				}
			}
		}
		if(StringUtils.isNullOrEmpty(chatModel.getDetail())) {//没详细内容，返回
			return;
		}
		String key = chatModel.getToken() + chatModel.getTimestamp() + chatModel.getContact().getUin();
		AppLog.log(LOG_TAG, "executeSnapTask -->" + key + " isOnDestory:" + isOnDestory);
		if (taskStore != null) {
			HashMap<String, Object> keys = taskStore.get(SNAP_TASK_PREFIX + key);
			if (keys != null) {
				Object cached = keys.get(key);
				if (!StringUtils.isEmpty2(cached)) {
					AppLog.log(LOG_TAG, keys.get(key).toString());
					if (cached.toString().compareTo(key) == 0) {
						AppLog.log(LOG_TAG, "正在执行当前snap任务，不再继续添加任务");
						return;
					}
				}
			}
		}

		if (taskStore == null) {
			taskStore = new HashMap<String, HashMap<String, Object>>();
		}
		AppLog.log(LOG_TAG, "添加新snap任务并执行");
		HashMap<String, Object> ids = new HashMap<String, Object>();
		ids.put(key, key);

		taskStore.put(SNAP_TASK_PREFIX + key, ids);

		snapCountDown = new SnapCountDown();
		snapCountDown.setOnDestory(isOnDestory);
		snapCountDown.setChatModel(chatModel);
		snapCountDown.setUpstatu(upstatu);

		// Stored under the same key that onFinish and cancelSnapTask rebuild for removal.
		snapTasks.put(key, snapCountDown);

		snapCountDown.start();
		
	}

	/**
	 * Removal runs on a new thread through SnapTaskRemover, so the maps may still hold the key
	 * right after this returns.
	 */
	private void exitSnapTask(final String key) {
		AppLog.log(LOG_TAG, "exitSnapTask-->退出任务：" + key);
		new Thread (new SnapTaskRemover(this, key)).start();
	}
	
	
	
}
