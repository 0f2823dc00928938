/*
 * Handles one JSON packet from the IM socket per task. parseResponse runs in the background: it
 * reads "cmd", updates the database, caches and login state for that command, and records a
 * payload, a success flag and a broadcast action in the task's fields. dispatchResult then runs on
 * the main thread: it starts follow-up HTTP requests or dialogs for the same command and
 * broadcasts the packet text, or the login error code. The task is its own LoginCallback, so
 * onResponse gets the HTTP replies it started and chains further requests. The two executors and
 * the keep-alive Timer are static and shared by every task.
 */
package com.weldabex.common.global;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.ImRequests;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.FriendRequestType;
import com.weldabex.database.greendao.Friend;
import com.weldabex.database.service.AddFriendDaoHelper;
import com.weldabex.database.service.BlackListService;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.ContactDaoHelper;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.database.service.LoginInfoService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.RequestApiManager;
import com.weldabex.module.ShowDialogActivity;
import com.weldabex.module.TabarLogic;
import com.weldabex.module.contact.ContactHelper;
import com.weldabex.module.gift.GiftLogic;
import com.weldabex.module.lele.chat.ChatLogic;
import com.weldabex.module.login.LoginLogic;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.BlackListItem;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;
import com.weldabex.module.push.PushLogic;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.module.statistics.StatisticsReporter;
import com.weldabex.module.statistics.StatisticKeys.StatisticErrorCode;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.utils.text.ErrorInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance handles exactly one packet, since an AsyncTask can be executed only once. The
 * per-packet fields below are written in the background phase and read afterwards in
 * onPostExecute.
 */
public class SocketEventTask extends AsyncTask implements LoginCallback {
	private static final String TAG = "TLSocketEventTask";
	private static final int MIN_POOL_SIZE = 0x1;
	/**
	 * Fifteen seconds. Both timers below first fire 500 ms later than this (15.5 s), then every 15
	 * s.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 15L*1000L;
	
	private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Sizes follow the CPU count. With 4 processors the core size is 4 + 1 = 5 and the maximum is
	 * 4 * 2 + 1 + 2 = 11.
	 */
	private static final int CORE_POOL_SIZE = CPU_COUNT + MIN_POOL_SIZE;
	private static final int MAX_POOL_SIZE = (CPU_COUNT * 2) + MIN_POOL_SIZE + 2;
	private static final ThreadFactory THREAD_FACTORY = new SocketEventThreadFactory();
	/**
	 * Bounded at 128 tasks. ThreadPoolExecutor only starts threads beyond the core size once this
	 * queue is full. With the queue full and all 11 threads busy, execute rejects the task with
	 * RejectedExecutionException.
	 */
	private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);
	
	public static final Executor EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
	/**
	 * The friend list's packet and the messages' ones are parsed one at a time, as they came: the
	 * messages kept while the user was away follow the friend list, and only a friend's are kept.
	 */
	private static final Executor ORDERED_EXECUTOR = Executors.newSingleThreadExecutor(THREAD_FACTORY);
	
	/**
	 * Shared by all tasks. It is null until startKeepAlive or the first heartbeat reply creates
	 * it, and each heartbeat reply replaces it.
	 */
	private static Timer keepAliveTimer = null;
	
	protected Context context = null;	
	 
	/**
	 * Set in the background phase per command. It chooses between the success and failure paths in
	 * dispatchResult for login, add-friend, push-token and binding packets.
	 */
	private boolean succeeded = false;
	/**
	 * Stays -1 when the packet is not valid JSON or has no "cmd". In that case dispatchResult does
	 * nothing, not even the broadcast.
	 */
	private int cmd = -1;
	
	/**
	 * Its type depends on cmd: a Contact for login and online notices, a list for messages, gifts
	 * and the blacklist, a uin String for add-friend. dispatchResult casts it back per command.
	 */
	private Object payload = null;
	/**
	 * Null or blank means no broadcast is sent. It is reset after dispatch.
	 */
	private String broadcastAction = null;
	/**
	 * Filled with requester (or the friend list's) uins in the background phase, sent in one
	 * request after dispatch, then dropped.
	 */
	private ArrayList<String> pendingUins = null;
	
	@Override
	protected Object doInBackground(Object... params) {
		// startTask always passes a String[], so the varargs array can be cast directly. Its first
		// element is the packet text.
		return this.parseResponse((String[])params);
	}
			
	@Override
	protected void onPostExecute(Object result) {
		// Receives the text returned by parseResponse, which for a failed login is the error code
		// rather than the packet.
		this.dispatchResult((String)result);
	}
	
	/**
	 * Instances are made through startTask, which also picks the executor.
	 */
	protected SocketEventTask(Context context) {
		this.context = context;
	}
	
	/**
	 * Creates the timer only when none exists. Later calls do nothing while a timer is held,
	 * including one installed by a heartbeat reply. The timer thread is a daemon.
	 */
	public static void startKeepAlive() {
		if (keepAliveTimer == null) {
			keepAliveTimer = new Timer("psuedoKeepAlive", true);
			keepAliveTimer.schedule(
					new SocketFlushTimerTask(),    	                         						  // task
					KEEP_ALIVE_INTERVAL + 500L,	                         												  // delay
					KEEP_ALIVE_INTERVAL                      							                      // period
					);
		}
	}
	
	public static SocketEventTask startTask(Context context, String data) {	
		// From API 11 on, execute() runs tasks one at a time, so executeOnExecutor with the shared
		// pool lets packets be handled in parallel (the friend list and the messages in order).
		return (Build.VERSION.SDK_INT < 11 ?
				(SocketEventTask)(
						new SocketEventTask(context)
					)
				.execute(new String[]{data})
				:
			(SocketEventTask)(
					new SocketEventTask(context)
				)
				.executeOnExecutor(
						isFriendListOrMessage(data) ? ORDERED_EXECUTOR : EXECUTOR,
						new String[]{data}
					)
			);
	}
	
	/**
	 * Parses the packet once just to read its command. Text that is not JSON, or has no integer
	 * "cmd", returns false and so goes to the shared pool, where parseResponse logs the failure.
	 */
	private static boolean isFriendListOrMessage(String data) {
		try {
			int cmd = new JSONObject(data).getInt("cmd");
			return cmd == TLIMParams.CMD.MOBILE_IM_GETCONTACTLIST.VALUE || cmd == TLIMParams.CMD.MOBILE_IM_SEND_MESSAGE.VALUE;
		} catch (JSONException e) {
			return false;
		}
	}
	
	protected String parseResponse(String... params) {		
		String textData = null;
		// With no argument, textData stays null and nothing is parsed. The method returns null and
		// cmd stays -1.
		if (params != null && params.length > 0) {
			textData = params[0];
		
		// Every exception is caught here. A failure after cmd is read leaves the fields partly
		// set, and dispatchResult still runs for that cmd with them.
		try {
			JSONObject jobj = new JSONObject(textData);
			cmd = jobj.getInt("cmd");
			AppLog.log(TAG, "cmd is "+cmd+"IM 返回数据为"+textData);
			// Commands with no case here do nothing in this phase. Some of them, such as
			// MOBILE_IM_CANCEL_BINGDING_NOTIFY, still act in dispatchResult.
			switch (TLIMParams.CMD.Enumeration(cmd)) {
				/************************IM相关接口************/
				case MOBILE_IM_LOGIN: {// im-登陆
					int error = jobj.getInt("error");
					// The performance trace is closed with the login's error value before success
					// or failure is decided.
					SocketEventHelper.getInstance().finishPerformanceTrace(
							error,
							0,
							null);
					if (error == TLIMParams.LoginResult.LOGIN_SUCCESS.VALUE) {
						String uin = jobj.getString("uin");
						// The host key is derived from the uin before anything below reads it.
						// Add-friend records and new contacts stored later take getHostKey() as
						// their tag or local uin.
						ServerKeyUtil.setHostKey(ServerKeyUtil.hashWithTimestamp(uin, 1L));
						LoginPasswordStore.setLoginNumber(uin);
						AppLog.log(TAG, "登录成功\r\n");
						// loginMode is 2 after a successful login and 0 after a failed one.
						LoginLogic.getInstance().loginMode = 2;
						// When reconnecting is enabled, three stored values for this uin are
						// copied into LoginLogic.
						if (!SocketEventHelper.reconnectDisabled) {
							 LoginLogic.getInstance().uin = HostUserService.getInstance().getHostUserInfoVer(uin);
							 LoginLogic.getInstance().mobile = HostUserService.getInstance().getHostUserFriendVer(uin);
							 LoginLogic.getInstance().retryCount = HostUserService.getInstance().getHostUserCustomFaceVer(uin);
						}
						Contact loginResult = JsonUtil.parseLoginResult(textData);
						HostUserService.getInstance().saveHostLoginUserInfo(loginResult);
						payload = loginResult;
						succeeded = true;
						StatisticsReporter.getInstance().scheduleUpload();
					} else {
						LoginLogic.getInstance().loginMode = 0;
						AppLog.log(TAG, "登录失败！ error is "+error);
						succeeded = false;		
						// textData is replaced by the error code. The broadcast's "result" extra
						// and the failure dialog's "erroCode" extra then carry the code, and
						// dispatchResult compares it with LOGIN_OTHER_DEVICE_LOGIN.
						textData = String.valueOf(error);
					}
					
					// Set on both outcomes, so listeners get a login broadcast either way.
					broadcastAction ="com.weldabex.module.onloginresult";
					break;
				}
				case MOBILE_IM_LOGOUT: {// im-退出登录
					AppLog.log(TAG, "退出登录");
					break;
				}
				case MOBILE_IM_SEARCH_FRIEND: {// im-查询好友信息
					AppLog.log(TAG, "查询好友信息");
					break;
				}
				case MOBILE_IM_GETCONTACTLIST: {// im-获取好友列表
					AppLog.log(TAG, "获取好友列表");
					List<Contact> contactlist = JsonUtil.parseFriendList(textData);
					/*************保存好友列表**************/
					AppLog.log(TAG, "保存好友列表到数据库中...");
					// A null list stores nothing and leaves pendingUins null, so no friend-info
					// request follows.
					if(contactlist!=null){
						int size = contactlist.size();
						// the list names only the friends: their nicks and remarks are asked for after
						pendingUins = new ArrayList<String>();
						for(int i = 0 ;i < size ;i++){
							Contact contact = contactlist.get(i);
							pendingUins.add(contact.getUin());
							// An id above 0 marks a row already stored, which is updated.
							// Otherwise a new row is saved.
							if(contact.getId()>0){
								ContactService.getInstance().updateContact(contact);
							}else{
								ContactService.getInstance().saveContact(contact,false);
							}
							// Each listed friend leaves the stranger cache. The cache is written
							// once, after the loop.
							StrangerUsersUtils.getInstance().removeUser(contact.getUin());
						}
						StrangerUsersUtils.saveUsers();
					}
					broadcastAction ="com.weldabex.module.ongetcontactresult";
					break;
				}
				case MOBILE_IM_GETUSER_INFO: {// im-获取用户信息
					AppLog.log(TAG, "获取用户信息");
					break;
				}
				case MOBILE_IM_MODIFY_INFO: {// im-修改用户信息
					AppLog.log(TAG, "修改用户信息");
					break;
				}
				case MOBILE_IM_DELETE_FRIEDN: {// im-删除我加的好友
					AppLog.log(TAG, "删除我加的好友");
					break;
				}
				case MOBILE_IM_SEND_MESSAGE: {// im-发送消息
					AppLog.log(TAG, "接收消息");
					// Duplicates are removed before anything is stored. The deduplicated list
					// becomes the payload.
					ArrayList<ContactResult> messageDatas = MessageLogic.removeDuplicates((ArrayList<ContactResult>) JsonUtil.parseMessageList(context,textData));
					payload = messageDatas;
					// Collects only the messages taken by the default branch below. Auth requests,
					// acceptances and plugin invites are not passed to processReceived.
					final ArrayList<ContactResult> resultList = new ArrayList<ContactResult>();
					if (messageDatas != null) {
						int size = messageDatas.size();
						for(int i=0;i<size;i++){
							ContactResult result = messageDatas.get(i);
							Contact contact = result.getContact();
							String uin = null;// 保存请求添加好友的uin;
							if(contact!=null){
								uin = contact.getUin();
							}
							
							// The message type is carried in the result's page field.
							int msgType = result.getPage();
							switch (TLIMParams.MsgType.Enumeration(msgType)) {
								case MSG_AUTH_REQ:
									AppLog.log(TAG, "接收到好友验证请求。。");
									// The requester is saved only when no contact for the uin
									// exists yet, so a stored row is not overwritten here.
									Contact contactModel = ContactService.getInstance().loadContactModel(uin,false,false);
									if(contactModel==null){
										ContactService.getInstance().saveContact(contact, false);
									}
									Friend newFriend = AddFriendDaoHelper.getInstance().getAddFriendFromContactModel(result.getContact());
									newFriend.setTimestamp(result.getTimestamp());
									newFriend.setAuthor(result.getDetail());
									// Each request is stored with a count of 1 and tagged with the
									// current host key.
									newFriend.setCount(Integer.valueOf(1));
									newFriend.setTag(ServerKeyUtil.getHostKey());
									AddFriendDaoHelper.getInstance().saveAddFriend(newFriend);
									ChatMessageManager.getInstance().notifyNewFriends();
									// Created lazily because message packets, unlike the friend
									// list, do not set it up first. Blank uins are skipped, so the
									// list may stay empty.
									if(pendingUins == null)
										pendingUins = new ArrayList<String>();
									if(StringUtils.isNotBlank(uin)){
										pendingUins.add(uin);
									}
									// Reloaded after the possible save above, so the stored copy
									// is converted to FriendInfo.
									Contact contact2 = ContactService.getInstance().loadContactModel(uin,false, false);
									FriendInfo friendInfo = UserHelper.contactToFriendInfo(contact2);
									// Only a requester already in friendList gets the auth-request
									// label and stranger relation. It is removed from the list so
									// a later request is not relabelled.
									if(WeldabexApp.getInstance().friendList.size()>0&&WeldabexApp.getInstance().friendList.contains(friendInfo)){
										int index = WeldabexApp.getInstance().friendList.indexOf(friendInfo);
										WeldabexApp.getInstance().friendList.remove(index);
										newFriend.setContent(FriendRequestType.ADD_FRIEND_AUTH_REQ.toString());
										AddFriendDaoHelper.getInstance().updateAddFriend(newFriend);
										contact2.setRelation(ContactFilterType.STRANGER);
										contact2.setNickname(FriendRequestType.ADD_FRIEND_AUTH_REQ.toString());
										if(contact2.getId()>0){
											ContactService.getInstance().updateContact(contact2);
										}else{
											ContactService.getInstance().saveContact(contact2, false);
										}
										BroadcastManager.getInstance(context).sendContactUpdate(result.getContact(), 3);
										BroadcastManager.getInstance(context).sendNewFriendEvent(null, TLIMParams.MsgType.MSG_AUTH_REQ.VALUE);
									}
									break;
								case MSG_AUTH_ACCEPTED:
								// Acceptances only relabel the nickname on the parsed contact.
								// Nothing is saved here, and the result is not added to
								// resultList.
								case MSG_ADDED:
									result.getContact().setNickname(FriendRequestType.ADD_FRIEND_ACCEPTED.toString());
									break;
								// This branch takes every type without its own case;
								// MSG_PLUGIN_NEW still matches its own case below. The type is
								// converted with toMsgCode, and the sender is marked a friend.
								default:
									result.setPage(ChatLogic.getInstance().toMsgCode(msgType));
									if(contact!=null){
										contact.setRelation(ContactFilterType.FRIEND);
									}
									ContactService.getInstance().updateContact(contact);
									resultList.add(result);
									break;
								case MSG_PLUGIN_NEW:
									AppLog.log(TAG, "接收到房间邀请消息不处理，要扔掉该消息！！！");
									break;
									
							}
						}
					}
					// Called even when resultList is empty.
					MessageLogic.processReceived(resultList);
					break;
				}
				case MOBILE_IM_SEND_ISINPUT: {// im-正在输入
					AppLog.log(TAG, "正在输入");
					String destuin = jobj.getString("destuin");
					// Typing notices are only forwarded for senders that StrangerUsersUtils
					// reports as friends.
					if(StrangerUsersUtils.getInstance().isFriend(destuin)){
						String userId = JsonUtil.parseIsInputParam(textData);
						 BroadcastManager.getInstance(context).sendInputEvent(userId);
					}	
					break;
				}
				// 消息回执
				case MOBILE_IM_MESSAGE_ISREADED: {// im-消息状态-已读
					AppLog.log(TAG, "消息状态已读");
					ArrayList<ContactResult> readedList =(ArrayList<ContactResult>) JsonUtil.parseIsReadedList(textData);
					payload = readedList;
					// A read receipt marks the listed messages read: each carries code 3, which deleteMessage stores as their state.
					MessageLogic.deleteMessages(readedList);
					break;
				}
				case MOBILE_IM_ADDFRIEND: {// im-添加好友
					int result = jobj.getInt("result");
					AppLog.log(TAG, "添加好友,result为："+result);
					// A result of 0 is success. Any other value only sets the failure flag and the
					// broadcast.
					if(result==0){
						succeeded = true;
						String destid="";
						String friendListVer="";
						// The packet is parsed again for the two fields. If either is missing, the
						// exception is logged and destid stays empty, and the steps below run with
						// that empty uin.
						try {
							JSONObject jsonObject = new JSONObject(textData);
							destid=jsonObject.getString("destid");
							friendListVer=jsonObject.getString("friendListVer");
							AppLog.log(TAG, "case 11 ,destid:"+destid+";friendListVer"+friendListVer);
						} catch (JSONException e) {
							AppLog.log(TAG, "case 11 解析AddContact receive json失败-->" + e);
						}
						
						//删除陌生人缓存信息
						payload = destid;
						StrangerUsersUtils.getInstance().removeUser(destid);
						StrangerUsersUtils.saveUsers();
						// The saved friend's row id is used below to delete any blacklist entry
						// for it.
						long id =ContactDaoHelper.getInstance().saveFriend(destid).getId();
						Contact contact = ContactService.getInstance().getContactModel(destid);
						FriendInfo friendInfo;
						// With no stored contact, a minimal Contact and FriendInfo are built from
						// the uin alone, with last-seen time 1 and pid 1.
						if(contact==null){
							contact = new Contact();
							contact.setUin(destid);
							contact.setLastSeenTime(1);
							contact.setLocalUin(ServerKeyUtil.getHostKey());
							
							friendInfo= new FriendInfo();
							friendInfo.setUin(destid);
							friendInfo.setRelationType(ContactFilterType.FRIEND);
							friendInfo.setLocalUin(ServerKeyUtil.getHostKey());
							friendInfo.setPid(1);
						}else{
							friendInfo = UserHelper.contactToFriendInfo(contact);
						}
						
						ContactHelper.getInstance().addFriendCache(friendInfo);
						AppLog.log(TAG, "保存好友列表版本号："+friendListVer);
						HostUserService.getInstance().setHostUserFriendVer(friendListVer);
						AddFriendDaoHelper.getInstance().markAccepted(destid);
						BlackListService.getInstance().deleteByContactId(id);
						MessageLogic.processReceivedMessage(ChatLogic.getInstance().createFriendMessage(contact));
						TabarLogic.getInstance(context).sendBadgeUpdate();
						BroadcastManager.getInstance(context).sendNewFriendEvent(null, TLIMParams.MsgType.MSG_AUTH_ACCEPTED.VALUE);
						BroadcastManager.getInstance(context).sendContactUpdate(contact, 1);
					}else{
						succeeded = false;		
					}
					broadcastAction ="com.weldabex.module.onaddfriendresult";
					break;
				}
				case MOBILE_IM_MODIFY_PASSWORD: {// im-修改密码
					AppLog.log(TAG, "修改密码");
					int error = jobj.getInt("error");
					if(error == 0){
						AppLog.log(TAG, "修改密码成功");
					}else{
						AppLog.log(TAG, "修改密码失败 ---> error = " + error);
					}
					broadcastAction ="com.weldabex.module.onmodifypasswordresult";
					break;
				}
				case MOBILE_IM_DELETE_ADDFRIEND: {// im-删除加我的好友
					AppLog.log(TAG, "删除加我的好友");
					break;
				}
				case MOBILE_IM_SEND_TIMEOUT: {// im-发送超时
					// "subcmd" names the command that timed out. Only a failed phone-number login
					// closes the performance trace, with -1, the timeout error code and the packet
					// id.
					int error = jobj.getInt("subcmd");
					AppLog.log(TAG, "MOBILE_IM_SEND_TIMEOUT:"+error);
					if (error ==  TLIMParams.CMD.MOBILE_IM_PHONE_NUM_LOGIN.VALUE){
						int result = jobj.getInt("result");
						if(result!=0){
							int errorCode = StatisticErrorCode.IM_SEND_TIMEOUT.getCode();
							String packetId = jobj.getString("packetid");
							SocketEventHelper.getInstance().finishPerformanceTrace(-1, errorCode, packetId);
						}
					}
					// TaskQueue gets the packet first. The timeout broadcast is sent only when it
					// reports it did not take the packet.
					if (!TaskQueue.getInstance().receiveSocketPacket(jobj)) {
						broadcastAction ="com.weldabex.module.ontimeout";
					}
					break;
				}
				case MOBILE_IM_GIVE_GIFT: {// im-赠送礼物
					int error = jobj.getInt("error");
					AppLog.log(TAG, "case 15 送礼物---error :"+error);
					// The payload is set only on success. dispatchResult saves gifts only when a
					// payload is present.
					if (error == 0) {
						payload = GiftGiveItem.parseGiveGift(textData);
					} else {
						AppLog.log(TAG, "送礼物失败！error is "+error);
					}
					broadcastAction ="com.weldabex.module.ongivegiftresult";
					break;
				}
				case MOBILE_IM_ADD_BLACKLIST: {// im-拉黑
					AppLog.log(TAG, "拉黑");
					break;
				}
				case MOBILE_IM_DELETE_BLACKLIST: {// im-移除黑名单
					int error = jobj.getInt("error");
					AppLog.log(TAG, "移除黑名单：   error："+error);
					if(error==0){
						String uin = JsonUtil.parseRemoveBlacklistResult(textData);
						BlackListService.getInstance().deleteByUin(uin);
					}else{
						AppLog.log(TAG, "移除黑名单失败！error is "+error);
					}
					break;
				}
				case MOBILE_IM_GET_BLACKLIST: {// im-获取黑名单
					AppLog.log(TAG, "解析获取到的黑名单");
					List<BlackListItem> items = BlackListItem.parseBlackList(textData);
					payload=items;
					broadcastAction ="com.weldabex.module.ongetblacklistresult";
					break;
				}
				case MOBILE_IM_MODIFY_REMARK: {// im-修改备注
					AppLog.log(TAG, "修改备注");
					// Keeps the larger version. With "12" received and "10" stored, 12 > 10 and
					// "12" is saved. With "8" received, "10" is written back. A non-numeric value
					// throws and ends in the catch below.
					String friendListVer = jobj.getString("friendListVer");
					double fv=Double.valueOf(friendListVer);
					String hostVersion = HostUserService.getInstance().getHostUserFriendVer(HostUserQueue.getInstance().getUserId());
					if(fv>NumberUtil.parseLong(hostVersion)){
						hostVersion = friendListVer;
					}
					HostUserService.getInstance().setHostUserFriendVer(hostVersion);
					break;
				}
				case MOBILE_IM_MOBILE_INFO_UPDATE: {// im-修改资料
					AppLog.log(TAG, "修改资料回来了");
					int error = jobj.getInt("error");
					if(error == 0){
						AppLog.log(TAG, "修改资料完成");
					}else if(error == -1){
						AppLog.log(TAG, "修改资料失败");
					}
					break;
				}
				case MOBILE_IM_UPLOAD_PUSH_TOKEN: {// im-手机推送
					// A failed upload is retried 60 s later from dispatchResult.
					succeeded = jobj.getInt("error") == 0;
					AppLog.log(TAG, "推送token 回调");
					break;
				}
				case MOBILE_IM_ISNOT_FRIEND: {// im-不是好友
					AppLog.log(TAG, "不是好友");
					ContactResult result = JsonUtil.parseReadedResult(textData);
					payload = result;
					MessageLogic.handleStrangerMessage(result);				
					break;
				}
				case MOBILE_IM_KEEPLIVE: {// im-心跳
					AppLog.log(TAG, "接收到心跳...");
					break;
				}
				case MOBILE_IM_NEW_GIFT: {// im-接收礼物
					AppLog.log(TAG, "接收到礼物");
					ArrayList<GiftGiveItem> newGiftList = GiftGiveItem.parseNewGiftList(textData);
					payload = newGiftList;
					break;
				}
				case MOBILE_IM_USER_ONLINE_NOTIFY: {// im-用户上线通知
					AppLog.log(TAG, "接收到用户上线了的通知");
					// The contact is only parsed here. Storing it and the device lookup happen in
					// dispatchResult.
					Contact contact = JsonUtil.parseUserOnlineNotify(textData);
					payload = contact;
					break;
				}
				case MOBILE_IM_FORCE_OFFLINE: {// im-强制下线
					AppLog.log(TAG, "强制下线");
					break;
				}
				case MOBILE_IM_BC_MSG: {
					AppLog.log(TAG, "接收到系统消息");
					MessageLogic.prepareMessage(JsonUtil.parseSystemBcMsg(context,textData));					
					break;
				}
				case MOBILE_IM_POPUP_MSG: {
					AppLog.log(TAG, "弹出系统消息");
					MessageLogic.prepareMessage(JsonUtil.parseSystemPopupMsg(context,textData));					
					break;
				}
				case MOBILE_IM_PHONE_NUM_LOGIN: {
					AppLog.log(TAG, "手机号登陆");
					break;
				}
				case MOBILE_IM_UPDATE_PUSH_TIMES: {
					AppLog.log(TAG, "更新消息推送计数器");
					break;
				}	
				case MOBILE_NEW_SITUATION_NOTIFY_USER: {
					int subCmd = jobj.getInt("subcmd");
					
					// Only subcmd 0 sets the host-prefixed "showRidePoint" preference and sends
					// the badge update.
					if(subCmd==0){
						String key = ServerKeyUtil.prependHostKey("showRidePoint");
							CommonPreferences.getInstance().putBoolean(key, true);
							BroadcastManager.getInstance(context).sendBadgeUpdate(1011, 1, false, false);
					}
					break;
				}	
				case MOBILE_ADD_FRIEND_MSG: {
					AppLog.log(TAG, "添加好友相关信息");
					break;
				}
				case MOBILE_IM_NEW_REVIEW_NOTIFY:{//新评论通知
					AppLog.log(TAG, "新评论通知");
					BroadcastManager.getInstance(context).sendCommentTuibo();
					BroadcastManager.getInstance(context).sendBadgeUpdate(1011, 1, false, false);
					break;
				}
				case MOBILE_IM_GET_ROOM_ADDR: {
					AppLog.log(TAG, "获取房间地址，麦码码率");
					break;
				}	
				case MOBILE_IM_SYS_NOTIC_NEW: {
					AppLog.log(TAG, "新的系统消息");
					// Reads "subCmd" with a capital C, while other cases read "subcmd". JSON keys
					// are case-sensitive.
					int subCmd = jobj.getInt("subCmd");
					if(subCmd==0){
						// A negative amount skips the balance update and the broadcast.
						long money = NumberUtil.parseLong(jobj.getString("money"));
						if(money>=0){
							HostUserService.getInstance().setHostUserMoney(money+"");
							Contact hostContact = HostUserQueue.getInstance().getHostContact();
							BroadcastManager.getInstance(context).sendContactModelChanged(hostContact, false);
						}
					}else if(subCmd==1){
						broadcastAction ="com.weldabex.module.onnewnotify_sysmsg";
					}
					break;
				}
	
				
				case MOBILE_IM_SEND_BINGDING_NOTIFY: {//第三方绑定通知
					int type = jobj.getInt("type");
					// Unbinding succeeds and notifies SocketAuthHelper. Every other type fails and
					// broadcasts the binding result instead.
					switch (TLIMParams.AuthorizationLogin.Enumeration(type)) {
					case CANCEL_BINGING:
						succeeded = true;
						SocketAuthHelper.notifyUnbound(jobj.getString("srcUin"), jobj.getLong("srcPid"));
						break;
					default:
						succeeded = false;
						broadcastAction ="com.weldabex.module.onbindingresult";
						break;
					}
					break;
				}
			}
			
		
		} catch (Exception e) {
			AppLog.log(TAG, "dobackground失败! ");
			e.printStackTrace();
		}
		}
		
		// The returned text becomes the onPostExecute argument: the packet, the login error code,
		// or null.
		return textData;
	}
	
	protected void dispatchResult(String textData) {
		super.onPostExecute(textData);
		// A cmd of -1 means the packet was never read, so nothing is dispatched or broadcast.
		if (cmd != -1) {	
			switch (TLIMParams.CMD.Enumeration(cmd)) {
				/************************IM相关接口************/
				case MOBILE_IM_LOGIN: {// im-登陆
					if(succeeded){
						EventReporter.getInstance().reportSwitchAccounts(context,HostUserQueue.getInstance().getUserId());
						AppLog.log(TAG, "开始获取信息-->网址");
						//--- 获取所需信息
						fetchUrl();
						// --- 绑定推送 token
						PushLogic.bindSavedToken();
						// The user-info dialog (type 3) opens only when this host has a non-blank
						// "OpenUserInfoUI" preference.
						if(StringUtils.isNotBlank(CommonPreferences.getInstance().
								getString(ServerKeyUtil.prependHostKey("OpenUserInfoUI"), ""))){
							Context tlApplicationContext = WeldabexApp.getInstance().getApplicationContext();
							Intent intent= new Intent(tlApplicationContext,ShowDialogActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("type", 3);
							tlApplicationContext.startActivity(intent);
						}
					}else {
						// The login-failure dialog is not shown while reconnecting is disabled (the
						// quick login of a stored account), but for another device's login: its
						// dialog offers to log in again with the stored account, or to exit.
						if (!SocketEventHelper.reconnectDisabled
								|| String.valueOf(TLIMParams.LoginResult.LOGIN_OTHER_DEVICE_LOGIN.VALUE).equals(textData)){
							Context tlApplicationContext = WeldabexApp.getInstance().getApplicationContext();
							Intent intent= new Intent(tlApplicationContext,ShowDialogActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							intent.putExtra("type", 6);
							intent.putExtra("erroCode", textData);
							tlApplicationContext.startActivity(intent);
						}
					}
					break;
				}
				case MOBILE_IM_GETCONTACTLIST:
				case MOBILE_IM_SEND_MESSAGE: {// im-发送消息
					// The uins gathered by either case go out in one request, answered under
					// "mapi/user/friendInfo.html". The list is dropped so the reply is not
					// requested again.
					if(pendingUins != null && pendingUins.size()>0){
						ApiRequests.getFriendInfo(context, pendingUins, this);
					}
					pendingUins = null;
					break;
				}
				case MOBILE_IM_ADDFRIEND: {// im-添加好友
					if(succeeded){
						// The payload here is the destid String stored by the add-friend case.
						fetchUserInfo(payload.toString());
					}
					break;
				}
				case MOBILE_IM_GIVE_GIFT: {// im-赠送礼物
					if(payload != null){
						GiftLogic.saveGiftFriends((ArrayList<GiftGiveItem>)payload, 10004);
					}
					break;
				}
				case MOBILE_IM_GET_BLACKLIST: {// im-获取黑名单
					List<BlackListItem> items = (List<BlackListItem>)payload;
					if(items!=null&&items.size()!=0){
						BlackListService.getInstance().insertBlackList(items,false);
					}
					break;
				}
				case MOBILE_IM_UPLOAD_PUSH_TOKEN: {// im-手机推送
					if (!succeeded) {
						// The Handler is created on the main thread, where onPostExecute runs. The
						// push registration is retried after 60 s with this task.
						new Handler().postDelayed(new PushRegisterTask(this), 60000L);						
					}
					break;
				}
				case MOBILE_IM_KEEPLIVE: {// im-心跳		
					// cancel existing keep alive timer
					if (keepAliveTimer != null) {
						// The previous timer is stopped, so only one timer runs. Because every
						// heartbeat reply restarts the 15.5 s delay, the flush task below fires
						// only after 15.5 s with no heartbeat reply.
						keepAliveTimer.cancel();
						keepAliveTimer.purge();
					}
					
					TaskQueue.getInstance().checkSocketTimeouts();
					TaskQueue.getInstance().resendHttpTasks();
					
					// reinitialize keep alive timer
					keepAliveTimer = new Timer("psuedoKeepAlive", true);
					keepAliveTimer.schedule(
							new ScheduledFlushTimerTask(this),    	                         						  // task
							KEEP_ALIVE_INTERVAL + 500L,	                         												  // delay
							KEEP_ALIVE_INTERVAL                      							                      // period
							);
					break;
				}
				case MOBILE_IM_NEW_GIFT: {// im-接收礼物
					if(payload != null){
						GiftLogic.saveGiftFriends((ArrayList<GiftGiveItem>)payload, 10005);
					}
					break;
				}
				case MOBILE_IM_USER_ONLINE_NOTIFY: {// im-用户上线通知
					Contact contact = (Contact)payload;
					// Notices about the logged-in user's own uin are ignored.
					if (contact != null && !HostUserQueue.getInstance().getUserId().equals(contact.getUin())) {
						AppLog.log(TAG, "屏蔽自己保存好友上线,uin为 "+contact.getUin());
						long id =0;
						// An id of 0 leads to an insert; only ids above 0 are updated in place.
						if(contact.getId()>0){
							id = contact.getId();
							ContactService.getInstance().updateContact(contact);
						}else{
							// insertContact's return value is taken as the new row id. Only a
							// positive id updates the login info.
							id = ContactService.getInstance().insertContact(contact);
						}
						
						if(id>0){
							LoginInfoService.getInstance().updateLoginInfoBasic(contact.getSite(), id);
						}
						// Contacts whose level is not 2 have their device types requested over
						// HTTP. For level 2, the device info is built from the contact and
						// broadcast at once.
						if(contact.getLevel()!=2){
							String friendUin = contact.getUin();
							JSONArray jsonArray = new JSONArray();
							jsonArray.put(friendUin);
							fetchDeviceTypes( jsonArray);
						}else{
							DeviceInfo deviceInfo = UserHelper.contactToDeviceInfo(contact);
							ArrayList<DeviceInfo> deviceType= new ArrayList<DeviceInfo>();
							deviceType.add(deviceInfo);
							BroadcastManager.getInstance(context).sendOnlineDeviceResult(deviceType);
						}
						BroadcastManager.getInstance(context).sendContactUpdate(contact, 5);
					}				
					break;
				}
				case MOBILE_IM_FORCE_OFFLINE: {// im-强制下线
					// The socket is closed before the dialog (type 1) opens with the packet text.
					SocketEventHelper.disconnectSocket();
					Context tlApplicationContext = WeldabexApp.getInstance().getApplicationContext();
					Intent intent= new Intent(tlApplicationContext,ShowDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 1);
					intent.putExtra("jsonStr", textData);
					tlApplicationContext.startActivity(intent);
					break;
				}
				case MOBILE_IM_SEND_BINGDING_NOTIFY: {
					if(succeeded){
						Context tlApplicationContext = WeldabexApp.getInstance().getApplicationContext();
						Intent intent= new Intent(tlApplicationContext,ShowDialogActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("type", 12);
						intent.putExtra("jsonStr", textData);
						tlApplicationContext.startActivity(intent);
					}
					break;
				}
				// No case in parseResponse handles this command, so the dialog opens
				// unconditionally with the raw packet.
				case MOBILE_IM_CANCEL_BINGDING_NOTIFY: {
					Context tlApplicationContext = WeldabexApp.getInstance().getApplicationContext();
					Intent intent= new Intent(tlApplicationContext,ShowDialogActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("type", 12);
					intent.putExtra("jsonStr", textData);
					tlApplicationContext.startActivity(intent);
					break;
				}

				default:
					break;				
			}
			
			// send broadcast
			if (StringUtils.isNotBlank(broadcastAction)) {
				Intent intent = new Intent();
				intent.setAction(broadcastAction);
				intent.putExtra("result", textData);
				context.sendBroadcast(intent);
			}
			broadcastAction = null;
		}
	}
	private void fetchUrl(){
		AppLog.log(TAG, "获取URL");
		// The reply arrives in onResponse under "mapi/yule/url.html", which continues the chain.
		ApiRequests.getYuleUrl(context, 1,this);
	}
	
	private void fetchSiteAccount(){
		AppLog.log(TAG, "获取站点子账号");
		ApiRequests.getMyFollow(context, this);
	}
	
	private void fetchAdSwitch(){
		AppLog.log(TAG, "获取广告开关");
		ApiRequests.getAdsSwitch(context, this);
	}
	
	private void fetchUserInfo(String uin){
		// The reply is handled under "mapi/user/personInfo" on a new thread.
		ApiRequests.getPersonInfo(context, uin, "0", this);
	}
	private void fetchDeviceTypes(JSONArray userIds){
		// Null or empty arrays send no request. Otherwise the array's JSON text is sent.
		if(userIds!=null&&userIds.length()>0){
			ApiRequests.getOnlineDevice(context, userIds.toString(), this);
		}
	}

	@Override
	public void onResponse(String key, String response, ErrorInfo error) {
		// Only an empty response with a non-zero error is dropped here. Any other reply is routed
		// by its key, and most branches check error.code again.
		if(StringUtils.isNullOrEmpty(response) && error != null && error.code != 0) {
			AppLog.log(TAG, "key is " + key+"-->error msg is "+error.getMessage());
		} else if("mapi/yule/url.html".equals(key)) {
			// After the URL response, user info, the contact list, site accounts and the ad switch
			// are requested in turn. The quick login of a stored account (reconnectDisabled, set by
			// MainActivity) also refreshes the host's own info; every login syncs the friend list.
			RequestApiManager.deliverResponse(1, response);
			// The host's own info is fetched only when "diffVerAdjust" (default true) is set and
			// reconnecting is disabled.
			if (CommonPreferences.getInstance().getBoolean("diffVerAdjust", true) && SocketEventHelper.reconnectDisabled) {
				fetchUserInfo(HostUserQueue.getInstance().getUserId());
			}
			ImRequests.getContactList();	// get friends list
			fetchSiteAccount();
			fetchAdSwitch();
		} else if("mapi/ads/switch.html".equals(key)) {
			if (error.code == 0){
				RequestApiManager.handleServerMessage(response);
			}
			else
				AppLog.log(TAG, "获取广告开关错误：errorCode:"+error+" msg:"+error.getMessage());
		} else if("mapi/user/friendInfo.html".equals(key)) {
        	if(error.code==0){
        		// The response is processed off the callback's thread, in turn with the friend list's and the
        		// messages' packets, whose parse stores each sender's copy read before
        		ORDERED_EXECUTOR.execute(new SyncAuthReqTask(this,response));
        	}else{
        		AppLog.log(TAG, "获取备注和昵称失败：errorcode:"+error.code+" msg:"+error.getMessage());
        	}
        	
        } else if("mapi/user/personInfo".equals(key)) {
        	AppLog.log(TAG, "获取资料回来 ");
        	if(error.code==0){
        		// Each person-info reply is parsed on its own new thread.
        		new Thread(new UserInfoFetchTask(this,response)).start();
        	}else{
        		AppLog.log(TAG, "获取用户资料错误：errorCode:"+error+" msg:"+error.getMessage());
        	}
        } else if("mapi/user/onlineDevice.html".equals(key)) {
        	if(error.code==0){
        		// Device-type replies are submitted to the app's manager instead of a thread of
        		// their own.
        		WeldabexApp.getInstance().getLeleManager().submit(new FriendListFetchTask(SocketEventTask.this,response));
        	}else{
        		AppLog.log(TAG, "获取用户设备类型错误：errorCode:"+error+" msg:"+error.getMessage());
        	}
        } else if ("mapi/yule/myFollow.html".equals(key)) {
			if (error.code == 0){
				AppLog.log(TAG, "获取关注娱乐站列表");
				// The followed-site list is parsed on a thread started by JsonUtil.
				JsonUtil.startParseThread(response);
			}else {
                        AppLog.log(TAG, "获取获取站点详情和子账号错误：errorCode:"+error+" msg:"+error.getMessage());
			}
                } 
		
		
	}

	@Override
	public void onRequestCancelled(String key, String response) {
		// A cancelled friend-info request still sends the new-friend event of type MSG_AUTH_REQ,
		// without the fetched names.
		if("mapi/user/friendInfo.html".equals(key)) {			
			BroadcastManager.getInstance(context).sendNewFriendEvent(null, TLIMParams.MsgType.MSG_AUTH_REQ.VALUE);
		}
	}
}
