/*
 * Turns JSON packets from the native chat connection into typed room events and fans them out to
 * the registered listeners, the JS bridge, the audio channels and the shared room state. Each
 * incoming packet, and each connect result, becomes a fresh ResponseParseTask: parseResponse runs
 * off the UI thread, reads the command code and builds the matching model object, then
 * handleResult runs in onPostExecute and acts on the stored cmd and result. Outgoing requests are
 * stamped with a time-based packet id and written through one synchronized native send. Login
 * timing is tracked in loginStat from the logon request until its reply or a send-timeout report,
 * and loggedIn, allPacketsReceived and roomConfig are static state other handlers read.
 */
package com.weldabex.module.room;

import com.weldabex.gallery3d.util.NamedThreadFactory;
import android.os.AsyncTask;

import com.weldabex.WeldabexApp;
import com.weldabex.chatroom.AVStreamHelper;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.room.model.ChatMessage;
import com.weldabex.module.room.model.GiftDetail;
import com.weldabex.module.room.model.GiftRecord;
import com.weldabex.module.room.model.KickRecord;
import com.weldabex.module.room.model.MicActionMessage;
import com.weldabex.module.room.model.MicIndexInfo;
import com.weldabex.module.room.model.MicUser;
import com.weldabex.module.room.model.OnMicListInfo;
import com.weldabex.module.room.model.PrizeResult;
import com.weldabex.module.room.model.RoomInfo;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.room.model.RoomSetting;
import com.weldabex.module.room.model.UserEvent;
import com.weldabex.module.statistics.ChatStat;
import com.weldabex.module.statistics.StatisticKeys;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.StringUtils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomEventHandler2 {
	/**
	 * Set once a logon reply succeeds, or on a blacklist reply while an event listener is
	 * registered; conf-exit only leaves the audio channel while this is true, and conf-join also
	 * needs roomConfig.
	 */
	public static boolean loggedIn = false;
	/**
	 * Set from the parse thread when a visitor packet is the last of its batch; nothing here
	 * resets it to false.
	 */
	public static boolean allPacketsReceived = false;

	/**
	 * Supplies the per-mic voice codes used when a mic join opens the local user's audio; while
	 * null no audio is opened on join.
	 */
	public static RoomSetting roomConfig;
	private static String TAG = "RoomEventHandler";
	/**
	 * The listeners are static and single-slot, so setting one replaces the previous one for the
	 * whole process.
	 */
	private static RoomEventListener eventListener;	
	private static SendTimeoutListener sendTimeoutListener;
	private static KickListener kickListener;
	private static RoomListener roomListener;
	
	/**
	 * Holds the stat of the logon in flight; endLoginStat reports it and nulls it, so one logon
	 * produces at most one end report from there.
	 */
	private static volatile ChatStat loginStat;
	/**
	 * Keyed by command value, so a second pending stat for the same command replaces the first.
	 */
	private static Hashtable<Integer, ChatStat> pendingStats = new Hashtable<Integer, ChatStat>();

	/**
	 * Uses plain execute rather than the packet executor, so connect results do not queue behind
	 * packet parsing; mode 0 makes the task parse the string back to an int.
	 */
	public static void onConnectResult(int result) {
		AppLog.log(TAG, "连接chat服务result=:" + result);
		new ResponseParseTask(0).execute(new String[] { Integer.toString(result) });
	}

	/**
	 * Main consumer of parsed packets; most callbacks receive the typed model plus the numeric
	 * command.
	 */
	public interface RoomEventListener {
		public void onConnectResult(int result);

		public void onDisconnected();

		public void onUserOffline(UserEvent userInfo, int cmd);

		public void onKickedOut(KickRecord kickRecord, int cmd);

		public void onLogonSuccess(RoomInfo roomInfo, int result, int cmd);

		public void onCfWaitAdded(GiftRecord giftRecord, int cmd);

		public void onCfWaitList(OnMicListInfo mictList, int cmd);

		public void onCfWaitRemoved(MicActionMessage micActionMessage, int cmd);

		public void onText(ChatMessage chatMessage);

		public void onConfKickout(MicActionMessage micActionMessage, int cmd);

		public void onConfJoin(MicIndexInfo micIndexInfo, int cmd);

		public void onConfExitEvent(MicIndexInfo micIndexInfo, int cmd);

		public void onPrize(PrizeResult prizeModel, int cmd);

		public void onBroadcast(ChatMessage broadCast, int cmd);

		public void onGiftUsed(GiftDetail giftDetail, int cmd);

		public void onVisitors(List<RoomMemberInfo> visitorList, int cmd);

		public void onGlobalMsg(ChatMessage chatStyledMessage, int cmd);

		public void onGreatGift(GiftDetail chatGreatGiftModel, int cmd);

		public void onUserOnline(RoomMemberInfo userInfo, int cmd);

		public void onUserLeft(RoomMemberInfo user);

		public void onNotify(RoomMemberInfo notify);

		public void onShake(UserEvent userInfo, int cmd);

		public void onForbidChat(RoomMemberInfo forbidChat, int cmd);

		public void onMicTimeChanged(UserEvent moneySync, int cmd);

		public void onForceOffline(RoomMemberInfo deviceInfo);

		public void onCmdResult(int result, int cmd);

		public void onKeepAlive(com.weldabex.module.model.RoomInfo roomDetail);
	}

	/**
	 * Fired only when a kickout packet names the current user.
	 */
	public interface KickListener {
		void onSelfKicked();
	}
	
	/**
	 * Second, narrower consumer notified alongside the event listener for connect, disconnect, mic
	 * exit, forced offline and successful logon.
	 */
	public interface RoomListener{
		void onConfExit(MicIndexInfo micIndexInfo);
		void onForceOffline(RoomMemberInfo deviceInfo);
		void onDisconnected();
		void onConnectResult(int result);
		void onLogonSuccess(RoomInfo roomInfo, int result, int cmd);
	}

	/**
	 * Only send-timeout packets whose sub-command is 0x304 or 0x206 reach this listener.
	 */
	public interface SendTimeoutListener{
		void onCmdResult(int cmd, int result);
	}
	
	/**
	 * 在线程池中进行json数据解析的异步任务
	 */
	private static class ResponseParseTask extends AsyncTask {
		// 0: onConnectResult, 1: response
		private int mode = 0;
		/**
		 * Stays null when the input is null or the JSON fails to parse, and handleResult then does
		 * nothing.
		 */
		private TLChatParams.CMD cmd = null;
		/**
		 * Written on the background thread in parseResponse and read in handleResult after it;
		 * each task instance runs once.
		 */
		private Object result = null;

		/**
		 * Returns the raw string unchanged so handleResult can re-read fields such as the logon
		 * result code or the timeout sub-command; a null input becomes an empty string.
		 */
		protected String parseResponse(String... params) {
			String response = params[0];
			result = null;
			// Mode 0 carries the connect result as decimal text, so a non-numeric string throws
			// NumberFormatException here and is not caught.
			if (mode == 0) {
				result = Integer.parseInt(response);
			} else {
				try {
					if (response == null) {
						response = "";
					} else {
						JSONObject json = new JSONObject(response);
						// A packet without the command key throws JSONException, which the outer
						// catch turns into a null cmd and a skipped dispatch.
						int t = json.getInt(TLChatParams.JSKEY.CMD);
						cmd = TLChatParams.CMD.Enumeration(t);
						AppLog.log(TAG, "房间返回当前返回数据:" + response + ";;cmd:" + t
								+ ";;Enumeration:" + cmd);
						switch (cmd) {
						// The logon stat is closed here on the parse thread, before handleResult
						// sees the reply, so reporting happens even when no listener is set.
						case IM_CHAT_LOGON_ROOM: {
							int result = new JSONObject(response)
									.getInt(TLChatParams.JSKEY.RESULT);
							// 进房状态结束
							endLoginStat(result);
							// Only success and the three blacklist codes produce a model; any
							// other code leaves result null and handleResult passes that code on
							// as a failure.
							if (TLChatParams.STATE.LOGON_SUCCESS.VALUE == result) {
								AppLog.log(TAG, "------------->"
										+ TLChatParams.STATE.LOGON_SUCCESS);
								this.result = RoomInfo.fromJson(response);
							} else if (result == TLChatParams.STATE.LOGON_BLACKLIST_MAC.VALUE
									|| result == TLChatParams.STATE.LOGON_BLACKLIST_UIN.VALUE
									|| result == TLChatParams.STATE.LOGON_BLACKLIST_IP.VALUE) {
								this.result = RoomMemberInfo
										.parseBlockTime(response);
							}
						}
							break;
						// Visitor lists arrive split across packets; only the packet whose index
						// plus one equals the total marks the list complete, for example
						// totalpacket 3 with packetindex 2.
						case IM_CHAT_VISITOR: {
							try {
								JSONObject jsonObject = new JSONObject(response);
								if (jsonObject.getInt("totalpacket")
										== jsonObject.getInt("packetindex") + 1) {
									allPacketsReceived = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Members are appended to the app-wide list one by one, skipping any
							// the list already contains by equals, so a repeated packet adds no
							// duplicates.
							this.result = RoomMemberInfo
									.parseUserList(response);
							List<RoomMemberInfo> userList = (List<RoomMemberInfo>) this.result;
							for (int i = 0; i < userList.size(); i++) {
								RoomMemberInfo user = userList.get(i);
								if (WeldabexApp.getInstance().getRoomMembers()
										.contains(user))
									continue;
								WeldabexApp.getInstance().getRoomMembers().add(user);
							}
							/**
							 * 自己的禁言时间处理
							 */
							RoomMemberInfo memb = RoomManager
									.getInstance()
									.findRoomUser(RoomManager.getInstance().getCurrentUserName());
							// A forbid time in seconds becomes an absolute mute deadline in
							// milliseconds, for example 60 gives now plus 60000.
							if (memb != null) {
								WeldabexApp.getInstance().setMutedUntil(
										System.currentTimeMillis()
												+ memb.getForbidTime() * 1000L);
							}

						}
							break;
						case IM_CHAT_TEXT:
							this.result = ChatMessage.parseChatMessage(response);
							break;
						case IM_CHAT_SRV_CONF_JOIN:
							this.result = MicIndexInfo.fromJson(response);
							break;
						// Both mic-removal commands carry the same payload shape and share the
						// exit handling later.
						case IM_CHAT_SRV_CONF_KICKOUT:
						case IM_CHAT_SRV_CONF_EXIT: {
							this.result = MicIndexInfo.fromJson(response);
						}
							break;
						case IM_CHAT_CFWAITLIST:
							this.result = OnMicListInfo.fromJson(response);
							break;
						case IM_CHAT_SRV_ADDCFWAIT:
							this.result = GiftRecord.parseGiftRecord(response);
							break;
						case IM_CHAT_SRV_REMOVECFWAIT:
							this.result = MicActionMessage
									.parseMicQueueMessage(response);
							break;

						case IM_CHAT_SRV_KICKOUT: {
							this.result = KickRecord.parseKickRecord(response);
						}
							break;
						case IM_CHAT_SRV_FORCE_OFFLINE:
							this.result = RoomMemberInfo
									.parseDeviceInfo(response);
							break;
						case IM_CHAT_SRV_ROOM_BROADCAST:
							this.result = ChatMessage.parseMessage(response);
							break;
						case IM_CHAT_SRV_PRIZE:
							this.result = PrizeResult.parseResult(response);
							break;
						case IM_CHAT_SRV_USEGIFT:
							this.result = GiftDetail
									.parseGiftSummary(response);
							break;
						case IM_CHAT_SRV_NTY_MSG:
							this.result = RoomMemberInfo
									.parseMoneyMessage(response);
							break;
						case IM_CHAT_SRV_GLOBLE_MSG:
							this.result = ChatMessage.parseStyledMessage(response);
							break;

						case IM_CHAT_SRV_GREAT_GIFT: {
							this.result = GiftDetail.parseGiftDetail(response);
						}
							break;

						case IM_CHAT_SRV_USER_ONLINE:

							this.result = RoomMemberInfo.parseUserInfo(response);
							break;

						case IM_CHAT_SRV_USER_OFFLINE: {
							this.result = UserEvent.parseUin(response);
						}
							break;

						case IM_CHAT_SRV_FORBIDCHAT_NTY:
							AppLog.log(TAG, "1029     " + response);
							this.result = RoomMemberInfo
									.parseCommand(response);
							break;
						case IM_CHAT_SHAKE:
							this.result = UserEvent
									.parseSrcUin(response);
							break;

						case IM_CHAT_SRV_MICTIME_CHANGE:
							this.result = UserEvent
									.parseWithMicTime(response);
							break;
						case IM_CHAT_CONF_KICKOUT:
							this.result = MicActionMessage.parseMicIndexMessage(response);
							break;
						case IM_CHAT_ROOM_MSG:
							this.result = ChatMessage.parseMessage(response);
							break;
						// Builds the keep-alive model from optional fields, so a missing key reads
						// as 0 rather than failing.
						case IM_CHAT_KEEP_ALIVE:{
							com.weldabex.module.model.RoomInfo roomDetail = new com.weldabex.module.model.RoomInfo();
							long giftVer = json.optLong(TLChatParams.JSKEY.GIFTVER );
							long sortVer = json.optLong(TLChatParams.JSKEY.SORTVER);
							long userStamp = json.optLong(TLChatParams.JSKEY.STAMPVER);
							int broadPrice = json.optInt(TLChatParams.JSKEY.BROADCASEPRICE);
							int discount = json.optInt(TLChatParams.JSKEY.DISCOUNT);
							
							// The version and price values are copied into these setters as they
							// stand; handlers read them back through the same fields.
							roomDetail.setLastActiveTime(giftVer);
							roomDetail.setLastJoinTime(sortVer);
							roomDetail.setLastLeaveTime(userStamp);
							roomDetail.setLastUpdateTime(broadPrice);
							roomDetail.setRank(discount);
							this.result = roomDetail;
						}   
							break;
						default:
							break;
						}
					}
				} catch (JSONException e) {
					// json数据解析出错时不进行任何处理
					this.result = null;
					// Clearing cmd here is what makes a malformed packet a no-op in handleResult.
					cmd = null;
					e.printStackTrace();
				}
			}

			return response;
		}

		/**
		 * Mode 0 is for connect results, mode 1 for received packets; the value picks both the
		 * parse path and the handling path.
		 */
		public ResponseParseTask(int mode) {
			this.mode = mode;
		}

		@Override
		protected void onPostExecute(Object resp) {
			// Runs on the UI thread as AsyncTask guarantees, so all listener callbacks and audio
			// calls below happen there.
			handleResult((String) resp);
		}

		@Override
		protected Object doInBackground(Object[] params) {
			// The varargs from execute arrive as Object[], so they are cast back to the String[]
			// passed in by the callers.
			return parseResponse((String[]) params);
		}

		protected void handleResult(String resp) {
			// The connect result goes to both listeners; if parsing had failed the task would have
			// thrown before reaching here.
			if (mode == 0) {
				if (eventListener != null)
					eventListener.onConnectResult((Integer) result);
				if(roomListener != null)
					roomListener.onConnectResult((Integer) result);
			} else {
				// Commands that parse into no case still keep cmd set and fall to the default
				// branch; only errors and null input stop here.
				if (cmd == null)
					return;
				int cmdValue = cmd.VALUE;
				switch (cmd) {
				case IM_CHAT_LOGON_ROOM: {
					int result = -1;
					try {
						result = new JSONObject(resp)
								.getInt(TLChatParams.JSKEY.RESULT);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The result code is read again from the raw string; if that read fails the -1
					// default matches none of the handled codes and goes to the failure branch.
					if (TLChatParams.STATE.LOGON_SUCCESS.VALUE == result) {				
						// 进房成功
						// 确保 AVStream 处于不活跃的状态
						AVStreamHelper.getInstance().setChannelActive(false, 1);

						// 如果房间当前为已在麦状态, 则需要设定为活跃状态
						List<MicUser> micList = ((RoomInfo) this.result).getMicList();
						// Channels are first forced inactive, then re-enabled only for occupied
						// mics, and not at all while the room manager is paused.
						if (micList != null && !RoomManager.getInstance().paused) {
							// Mic slots are 1-based channels: with mics holding uins 0 and 123,
							// only channel 2 is made active.
							for (int i = 0, index = 1; i < micList.size(); i++, index++) {
								MicUser mic = micList.get(i);
								if (mic.getMicUin() != 0L) {
									// 如果当前麦用户为有效麦,则设为活跃状态
									AVStreamHelper.getInstance().setChannelActive(true, index);
								}
							}
						}
						// The room detail must be stored before the JS bridge and listeners run,
						// since later mic and gift handlers read and update it.
						RoomManager.getInstance().roomDetail = (RoomInfo) this.result;

						RoomJsHandler.getInstance().setRoomInfo(RoomManager.getInstance().roomDetail);
						RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
						loggedIn = true;

						if(roomListener != null)
							roomListener.onLogonSuccess((RoomInfo) this.result, 0, cmdValue);
						if (eventListener != null) {
							eventListener.onLogonSuccess((RoomInfo) this.result, 0, cmdValue);
						}
					} else if (result == TLChatParams.STATE.LOGON_BLACKLIST_MAC.VALUE
							|| result == TLChatParams.STATE.LOGON_BLACKLIST_UIN.VALUE
							|| result == TLChatParams.STATE.LOGON_BLACKLIST_IP.VALUE) {
						// 黑名单也按已登录处理
						if (eventListener != null) {
							// A blacklist reply with no event listener leaves loggedIn unchanged.
							loggedIn = true;
							eventListener
							.onUserLeft((RoomMemberInfo) this.result);
						}
					} else {
						if (eventListener != null) {
							// Failure codes reuse onLogonSuccess with a null room and the raw
							// code, and the room listener is not told.
							eventListener.onLogonSuccess(null, result, cmdValue);
						}
					}
				}
				break;
				case IM_CHAT_VISITOR: {
					// A visitor list that parsed to null is not passed on, though the member list
					// was already updated during parsing.
					if (eventListener != null) {
						if (this.result != null)
							eventListener.onVisitors(
									(List<RoomMemberInfo>) this.result,
									cmdValue);
					}
				}
				break;
				case IM_CHAT_TEXT: {
					RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
					if (eventListener != null)
						eventListener
						.onText((ChatMessage) this.result);
				}
				break;
				case IM_CHAT_SRV_CONF_JOIN: {
					RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
					// Both the mic uin and the current user name are parsed as longs, so a
					// non-numeric value throws here.
					long micUin = Long
							.valueOf(((MicIndexInfo) this.result).getUin());
					int micIndex = ((MicIndexInfo) this.result).getMicIndex();
					if (loggedIn && roomConfig != null) {
						// Index 1 and 2 take their own voice code; every other index, including 0
						// or 4, takes the third.
						int code = 0;
						if (micIndex == 1) {
							code = roomConfig.getVoiceCode1();
						} else if (micIndex == 2) {
							code = roomConfig.getVoiceCode2();
						} else {
							code = roomConfig.getVoiceCode3();
						}

						// Only the user who joined a mic opens local audio and starts recording;
						// everyone else just joins that channel.
						if (micUin == Long.valueOf(RoomManager.getInstance().getCurrentUserName())) {
							AVStreamHelper.openSelfAudio(AVStreamHelper.toChannelIndex(micIndex), code);
							AVStreamHelper.getInstance().startRecording();
						}

						AVStreamHelper.getInstance().joinChannel(micUin, micIndex);
					}

					int index = ((MicIndexInfo) this.result).getMicIndex();

					// The cached mic list is updated only for an in-range 1-based index, so mic 2
					// writes list position 1 and index 0 is skipped.
					if (RoomManager.getInstance().roomDetail != null && RoomManager.getInstance().roomDetail.getMicList() != null
							&& index >= 1 && index <= RoomManager.getInstance().roomDetail.getMicList().size()) {
						RoomManager.getInstance().roomDetail.getMicList().get(index - 1).setMicUin(Long.valueOf(((MicIndexInfo) this.result).getUin()));
					}

					if (eventListener != null)
						eventListener.onConfJoin((MicIndexInfo) this.result,
								cmdValue);
				}
				break;
				case IM_CHAT_SRV_CONF_KICKOUT:
				case IM_CHAT_SRV_CONF_EXIT: {
					RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
					long micUin = Long
							.valueOf(((MicIndexInfo) this.result).getUin());
					int micIndex = ((MicIndexInfo) this.result).getMicIndex();
					// Mic indexes are 1-based: micIndex 1 clears list position 0.
					// Out-of-range indexes are ignored. The slot is emptied here on the
					// main thread, before audio is torn down.
					if (RoomManager.getInstance().roomDetail != null
							&& RoomManager.getInstance().roomDetail
							.getMicList() != null) {
						List<MicUser> exitMicList = RoomManager.getInstance().roomDetail
								.getMicList();
						if (micIndex >= 1 && micIndex <= exitMicList.size())
							exitMicList.set(micIndex - 1, new MicUser());
					}
					// The channel index is derived before the self check, since both the close and
					// the leave paths need it.
					int channelIndex = AVStreamHelper.toChannelIndex(micIndex);
					if (micUin == Long.valueOf(RoomManager.getInstance()
							.getCurrentUserName())) {
						AVStreamHelper.closeSelfAudio(channelIndex, 0);
						AVStreamHelper.getInstance().stopRecording();
					} else {
						AVStreamHelper.leaveMicChannel(micUin, 0, channelIndex);
					}

					// The audio helper's channel bookkeeping is left only after logon; the local
					// close or remote leave above runs in either case.
					if (loggedIn) {
						AVStreamHelper.getInstance().leaveChannel(micUin, 0, micIndex);
					}

					if (eventListener != null) {
						eventListener.onConfExitEvent(
								(MicIndexInfo) this.result, cmdValue);
					}
					
					if(roomListener != null)
						roomListener.onConfExit((MicIndexInfo)this.result);
				}
				break;
				case IM_CHAT_CFWAITLIST:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
					if (eventListener != null)
						eventListener.onCfWaitList(
								(OnMicListInfo) this.result, cmdValue);
					break;

				case IM_CHAT_SRV_KICKOUT:
					// A kick that parsed to null is neither dispatched to the bridge nor acted on.
					if (this.result != null)
						RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
					KickRecord kick = (KickRecord) this.result;
					if (kick != null) {
						// dropped after the chat line has named him, as a member who leaves
						WeldabexApp.getInstance().removeRoomMember(kick.getUin());
						if (eventListener != null)
							eventListener.onKickedOut(
									kick, cmdValue);
						// Self-kick is detected by comparing the kicked uin with the room's own
						// user (the hall's site account, as the mics compare). getUin must be non-null.
						String hostUin = RoomManager.getInstance().getCurrentUserName();
						if (kick.getUin().equals(hostUin)) {
							if (kickListener != null) {
								kickListener.onSelfKicked();
							}
						}
					}
					break;
				case IM_CHAT_SRV_FORCE_OFFLINE:
					if (eventListener != null)
						eventListener.onForceOffline((RoomMemberInfo) this.result);
					if(roomListener != null)
						roomListener.onForceOffline((RoomMemberInfo) this.result);
					break;

				case IM_CHAT_SRV_ROOM_BROADCAST:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue,
							this.result);
					if (eventListener != null)
						eventListener.onBroadcast(
								(ChatMessage) this.result, cmdValue);
					break;
				case IM_CHAT_SRV_PRIZE:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
					if (eventListener != null)
						eventListener.onPrize((PrizeResult) this.result, cmdValue);
					break;
				case IM_CHAT_SRV_USEGIFT:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue, this.result);
					// Money is refreshed only when the current user sent or received the gift, and
					// only once the room detail exists.
					if (RoomManager.getInstance().roomDetail != null) {
						String srcUser = ((GiftDetail) this.result)
								.getSrcUin();
						String destUser = ((GiftDetail) this.result)
								.getDstUin();
						String cur = RoomManager.getInstance()
								.getCurrentUserName();
						if (cur.compareTo(srcUser) == 0
								|| cur.compareTo(destUser) == 0) {
							RoomManager
							.getInstance()
							.roomDetail
							.setMoney(String.valueOf(((GiftDetail) this.result)
									.getMoney()));
						}
					}
					if (eventListener != null)
						eventListener.onGiftUsed((GiftDetail) this.result,
								cmdValue);
					break;
				case IM_CHAT_SRV_NTY_MSG:
					// Both the listener and the JS dispatch depend on an event listener being set;
					// the dispatch further skips blank text and the fixed gift-success text.
					if (eventListener != null) {
						eventListener
						.onNotify((RoomMemberInfo) this.result);
						String message = ((RoomMemberInfo) this.result)
								.getMessage();
						if (StringUtils.isNotBlank(message)) {
							if (!message.equals("送礼成功")) {
								RoomJsHandler.getInstance()
								.dispatchMessage(cmdValue,
												this.result);
							}
						}
					}
					break;
				case IM_CHAT_SRV_GLOBLE_MSG:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue,
							this.result);
					if (eventListener != null)
						eventListener.onGlobalMsg((ChatMessage) this.result,
								cmdValue);
					break;
				case IM_CHAT_SRV_GREAT_GIFT:
					if (eventListener != null)
						eventListener.onGreatGift((GiftDetail) this.result,
								cmdValue);
					break;

				case IM_CHAT_SRV_USER_ONLINE:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue,
							this.result);
					if (eventListener != null) {
						eventListener.onUserOnline(
								(RoomMemberInfo) this.result, cmdValue);
					}

					// A new member is added and the whole list re-sorted; an already present
					// member leaves the list untouched.
					if (!WeldabexApp.getInstance().getRoomMembers()
							.contains(this.result)) {
						WeldabexApp.getInstance().getRoomMembers()
						.add((RoomMemberInfo) this.result);
						RoomManager.getInstance().sortUsers(WeldabexApp.getInstance().getRoomMembers());
					}

					break;
				case IM_CHAT_SRV_USER_OFFLINE:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue,
							this.result);
					if (eventListener != null) {
						eventListener.onUserOffline(
								(UserEvent) this.result, cmdValue);
					}
					// The member is removed by the event's extra field, after listeners have seen
					// the event.
					WeldabexApp.getInstance().removeRoomMember(
							((UserEvent) this.result).getExtra());
					break;
				case IM_CHAT_SRV_FORBIDCHAT_NTY:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue,
							this.result);
					if (eventListener != null) {
						eventListener.onForbidChat(
								(RoomMemberInfo) this.result, cmdValue);
					}
					break;
				case IM_CHAT_SHAKE:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue,
							this.result);
					if (eventListener != null) {
						eventListener.onShake((UserEvent) this.result, cmdValue);
					}

					break;

				case IM_CHAT_SRV_MICTIME_CHANGE:
					RoomJsHandler.getInstance().dispatchMessage(cmdValue,
							this.result);
					if (eventListener != null)
						eventListener.onMicTimeChanged(
								(UserEvent) this.result, cmdValue);
					break;

				case IM_CHAT_CONF_KICKOUT:
					if (eventListener != null)
						eventListener.onConfKickout(
								(MicActionMessage) this.result, cmdValue);
					break;
				case IM_CHAT_ROOM_MSG:
					if (eventListener != null) {
						eventListener.onBroadcast(
								(ChatMessage) this.result, cmdValue);
					}
					break;
				case IM_CHAT_KEEP_ALIVE:
					if(eventListener != null){
						eventListener.onKeepAlive((com.weldabex.module.model.RoomInfo)this.result);
					}
					break;
				case IM_CHAT_CMD_SENDTIMEOUT:

					// Both values stay -1 if the JSON cannot be read; a readable packet without
					// the keys gives 0 instead.
					int subCmd = -1;
					int result = -1;
					try {
						JSONObject json = new JSONObject(resp);
						subCmd = json.optInt(TLChatParams.JSKEY.SUBCMD);
						result = json.optInt(TLChatParams.JSKEY.RESULT);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// The event listener always gets the timeout result, with its arguments in
					// result, sub-command order, while the timeout listener gets sub-command
					// first.
					if (sendTimeoutListener != null && (subCmd == 0x304 || subCmd == 0x206)) {
						sendTimeoutListener.onCmdResult(subCmd, result);
					}
					if (eventListener != null)
						eventListener.onCmdResult(result, subCmd);
					
					// A timed-out logon request is also charged to the pending login stat.
					if (subCmd == TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE ) {
						AppLog.log(TAG, "chat login 发包结果返回 ：subCmd:" + subCmd
								+ ",resultCode:" + result);
						staSendLoginTimeout(result);
					}

					break;
				default:
					break;
				}
			}
		}// resp
	}// ResponseParseTask

	/**
	 * Reports the login stat as a send timeout with ret code -888 when the result is non-zero; a
	 * zero result reports nothing.
	 */
	private static void staSendLoginTimeout(int resultCode) {
		ChatStat stat = loginStat;
		if (stat != null) {
			AppLog.log(TAG, "staSendChatLoginTimeOut");
			// The stat is not cleared here, so a logon reply that still arrives lets endLoginStat
			// report it again.
			if (resultCode != 0) {
				// 意味着登陆超时
				stat.statusCode = StatisticKeys.StatisticErrorCode.CHAT_SEND_TIMEOUT
						.getCode();
				stat.setEndTime(System.currentTimeMillis())
				.setRetCode(-888).report();
			}
		}
	}

	/**
	 * Only code -888 clears the room info, shuts the native binder down and notifies both
	 * listeners; any other code is only logged.
	 */
	public static void onDisconnected(int code) {
		AppLog.log(TAG, "房间chat服务断开连接code是:" + code);
		if (code == -888) {
			RoomManager.getInstance().setRoomInfo(null);
			TLChatServerBinder.ShutDown();
			if (eventListener != null) {
				eventListener.onDisconnected();
			}
			if(roomListener != null)
				roomListener.onDisconnected();
		}
	}
	
	/**
	 * Entry for each received packet: parsing and handling are queued on the single packet
	 * executor in arrival order.
	 */
	public static void sendJson(String json) {
		// While the login stat has no ack entry, each packet stamps the ack time on it.
		ChatStat stat = loginStat;
		if (stat != null && stat.params.get("ack") == null)
			stat.setAck(System.currentTimeMillis());
		new ResponseParseTask(1)
		.executeOnExecutor(
				executor,
				new String[] { json });
	}

	// 独立线程
	private static BlockingQueue<Runnable> taskQueue = new LinkedBlockingQueue<Runnable>();
	/**
	 * One thread with an unbounded queue, so incoming packets are parsed and handled in the order
	 * they arrived (a mic's exit before the queued user's join of it).
	 */
	private static Executor executor = new ThreadPoolExecutor(1, 1, 0L,
			TimeUnit.MILLISECONDS, taskQueue, new NamedThreadFactory(
					"room_event_pool"));



	/**
	 * 
	 * <Pre>
	 * 记录当前的房间启动状态,用于统计房间登录情况
	 * </Pre>
	 */
	private static synchronized void startLoginStat(
			HashMap<String, Object> hashMap) {
		// A login stat is started only with network, a map whose command is the logon command and
		// a known room; the command must be present as an Integer or the unboxing throws.
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			if (hashMap != null) {
				AppLog.log(TAG,
						"chatLoginStaStart timestamp:"
								+ System.currentTimeMillis());
				AppLog.log(TAG, "chatLoginStaStart：" + hashMap);
				// Any other request leaves loginStat as it was.
				if (TLChatParams.CMD.IM_CHAT_LOGON_ROOM.VALUE == (Integer) hashMap
						.get(TLChatParams.JSKEY.CMD)
						&& RoomManager.getInstance().getRoomInfo() != null) {
					AppLog.log(TAG, "");
					loginStat = new ChatStat(
							StatisticKeys.EventCategory.PERFORMANCE.getValue(),
							StatisticKeys.PerformanceType.CHAT.getValue());
					int roomId = (Integer) hashMap
							.get(TLChatParams.JSKEY.ROOMID);
					loginStat.clackTime = System.currentTimeMillis();
					com.weldabex.module.model.RoomInfo rd = RoomManager.getInstance().getRoomInfo();
					if (rd != null) {
						loginStat.setRoomId(roomId)
						.setIp(SocketEventHelper.getInstance().getServerIp())
						.setPort(rd.getPort())
						.setUin(RoomManager.getInstance().getCurrentUserName())
						.setUid(RoomManager.getInstance().getCurrentUid());
					}
				}
			}
		}
	}

	/**
	 * 
	 * <Pre>
	 * 记录当前的房间启动停止状态,用于统计房间登录情况
	 * </Pre>
	 */
	private static void endLoginStat(int statusCode) {
		// Success reports the state code as ret code with error code 0; any failure reports ret
		// code -888 with the failure code as the error code.
		if (loginStat != null) {
			int code = statusCode;
			int errorCode = statusCode;
			if (TLChatParams.STATE.LOGON_SUCCESS.VALUE != statusCode) {
				code = -888;
			} else {
				errorCode = 0;
			}
			loginStat.statusCode = errorCode;
			loginStat.setEndTime(System.currentTimeMillis()).setRetCode(code).report();
			AppLog.log(TAG,
					"chatLoginStaEnd ,statusCode:" + statusCode
					+ ",timestamp:" + System.currentTimeMillis());
			loginStat = null;
		}
	}

	/**
	 * Drops pending response stats without reporting them.
	 */
	public static void clearPendingStats() {
		pendingStats.clear();
	}

	/**
	 * Needs network and room info, since the port is read from the room info without a null check.
	 */
	private static synchronized void startResponseStat(JSONObject jsonObject) {
		if (NetworkHelper.getInstance().isNetworkAvailable()) {
			if (jsonObject != null) {
				ChatStat roomStat = new ChatStat(
						StatisticKeys.EventCategory.PERFORMANCE.getValue(),
						StatisticKeys.PerformanceType.CHAT.getValue());
				roomStat.clackTime = System.currentTimeMillis();
				int roomId = RoomManager.getInstance().getRoomId();
				int currentUid = RoomManager.getInstance().getCurrentUid();
				String uin = RoomManager.getInstance().getCurrentUserName();

				roomStat.setIp(SocketEventHelper.getInstance().getServerIp())
				.setPort(RoomManager.getInstance().getRoomInfo().getPort())
				.setUin(uin).setUid(currentUid).setRoomId(roomId);
				Integer command = -1;
				try {
					String packetId = jsonObject.get(
							TLChatParams.JSKEY.PACKETID).toString();
					command = (Integer) jsonObject
							.get(TLChatParams.JSKEY.CMD);
					AppLog.log(TAG, "chatResponseStaStart cmd:" + command);
					roomStat.put("packetId", packetId);
					roomStat.setPacketId(packetId).setCmd(command);
				} catch (JSONException e) {
					e.printStackTrace();
					AppLog.log(TAG, " 获取packetId失败");
				}
				// If the packet id or command could not be read the stat is stored under -1.
				pendingStats.put(command, roomStat);
			}
		}
	}

	/**
	 * Reports and removes the stat stored for this command; a command with none is ignored.
	 */
	private static void endResponseStat(int command) {
		AppLog.log(TAG, "chatResponseStaEnd cmd");
		ChatStat roomStat = pendingStats.get(command);
		if (roomStat != null) {
			pendingStats.remove(command);
			roomStat.report();
		}
	}

	/**
	 * Adds the packet id to the caller's map, so the map is changed; the id is the current
	 * millisecond count as text, so two requests in one millisecond share an id.
	 */
	public static Object sendRequest(HashMap<String, Object> jsonMap) {
		String packetId = System.currentTimeMillis() + "";
		jsonMap.put(TLChatParams.JSKEY.PACKETID, packetId);
		String jsonStr = new JSONObject(jsonMap).toString();
		// The login stat is started before the send so its start time precedes any reply.
		startLoginStat(jsonMap);
		sendRaw(jsonStr);
		return packetId;
	}

	/**
	 * Unlike the map form this starts no login stat; it returns null if stamping or sending
	 * throws.
	 */
	public static Object sendRequest(JSONObject jsonObject) {
		String packetId = null;
		try {
			packetId = System.currentTimeMillis() + "";
			jsonObject.put(TLChatParams.JSKEY.PACKETID, packetId);
			String jsonStr = jsonObject.toString();
			AppLog.log(TAG, jsonStr);
			sendRaw(jsonStr);

		} catch (Exception e) {
			e.printStackTrace();
			packetId = null;
		}
		return packetId;
	}

	/**
	 * Synchronized so concurrent senders hand their strings to the native layer one at a time.
	 */
	private static synchronized void sendRaw(String jsonStr) {
		TLChatServerBinder.SendJsonData(jsonStr);
	}

	public static void setEventListener(RoomEventListener l) {
		eventListener = l;
	}

	public static void clearEventListener() {
		eventListener = null;
	}

	/**
	 * A null listener is ignored; clearSendTimeoutListener is the only way to remove one.
	 */
	public static void setSendTimeoutListener(SendTimeoutListener l) {
		if (l != null) {
			sendTimeoutListener = l;
		}

	}

	public static void clearSendTimeoutListener() {
		sendTimeoutListener = null;
	}

	public static void setKickListener(KickListener l) {
		kickListener = l;
	}
	
	public static void setRoomListener(RoomListener l){
		roomListener = l;
	}

}
