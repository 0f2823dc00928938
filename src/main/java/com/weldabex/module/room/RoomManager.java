/*
 * Singleton that holds the state of the chat room the user is in and sends the room's requests.
 * Each command is built as a map keyed by JSKEY and handed to RoomEventHandler2.sendRequest, while
 * audio and video are driven through AVStreamHelper. When the room screen is not open,
 * toggleFloatWindow shows a floating menu and registers this manager's listener objects, so room,
 * kick, resume, exit and audio events keep being handled; the menu's buttons pause playback,
 * reopen RoomActivity or leave the room. It also queues incoming gifts with a 20-second expiry and
 * keeps a device identifier consistent across a file on external storage and two preference
 * entries.
 */
package com.weldabex.module.room;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;

import com.weldabex.WeldabexApp;
import com.weldabex.chatroom.AVStreamHelper;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.SocketEventHelper;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.login.LoginPasswordStore;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.room.model.GiftDetail;
import com.weldabex.module.room.model.MicUser;
import com.weldabex.module.room.model.RoomMemberInfo;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.natives.TLChatParams;
import com.weldabex.natives.TLChatParams.CMD;
import static com.weldabex.natives.TLChatParams.JSKEY;
import com.weldabex.natives.TLChatServerBinder;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DeviceInfo;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.FloatingMenuView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;

public class RoomManager {
	private static final String LOG_TAG = "RoomTools";

	private Contact contactModel;

	private static volatile RoomManager instance = null;

	/**
	 * The first call creates the instance and also fills the static appContext with the
	 * application context; appContext is assigned nowhere else in this class, so code that reads
	 * RoomManager.appContext directly needs getInstance to have run first.
	 */
	public static RoomManager getInstance() {
		if (instance == null) {
			instance = new RoomManager();
			appContext = WeldabexApp.getInstance().getApplicationContext();
		}
		return instance;
	}

	public void setContactModel(Contact model) {
		this.contactModel = model;
	}

	public void setRoomInfo(RoomInfo info) {
		this.roomInfo = info;
	}

	public RoomInfo getRoomInfo() {
		return roomInfo;
	}

	public int getRoomId() {
		return roomId;
	}

	/**
	 * Clears per-room history, the gift queue and its expiry times, the flags and the app-wide
	 * member, history and name lists, but leaves roomId, roomInfo, roomDetail and the floating
	 * window as they are; afterwards uinText stays empty until joinRoom sets it again.
	 */
	public void reset() {
		historyLines.clear();
		giftQueue.clear();
		giftExpireTimes.clear();
		inBackground = false;
		hasMoreHistory = false;
		timestamp = 0;
		hasMoreHistory = false;
		ready = false;
		uinText = "";
		paused = false;
		WeldabexApp.getInstance().getRoomMembers().clear();
		WeldabexApp.getInstance().historyList.clear();
		WeldabexApp.getInstance().nameList.clear();
	}

	static Context appContext = null;

	/**
	 * Used as the initial value of historyPage and as the floating menu mode written when the room
	 * is left.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_ACTIVE = 1;
	public static final int STATE_PAUSED = 2;

	/**
	 * toggleFloatWindow sets floatShown true when it creates floatWindow and false when it removes
	 * it.
	 */
	FloatingMenuView floatWindow;
	RoomInfo roomInfo;
	public boolean floatShown;
	public boolean paused;
	public int historyPage = STATE_IDLE;
	/**
	 * Starts at -1; setRoomId never stores a negative value. joinedRoomId remembers the last
	 * positive id passed to joinRoom.
	 */
	int roomId = -1;
	private int joinedRoomId = 0;

	private Contact currentUser = null;
	private int currentUid = 0;
	/**
	 * Own user number as text, set by joinRoom from currentUser and cleared by reset;
	 * computeUserRank compares against it and sendMessage and connectChatServer parse it as a
	 * number.
	 */
	private String uinText = "";
	private int rankType = 0;
	/**
	 * Filled by parseRankDigits; rankType holds the rank computeUserRank last worked out for the
	 * own user.
	 */
	private int[] rankDigits = null;

	/** 收到的礼物列表 */
	private ArrayList<GiftDetail> giftQueue = new ArrayList<GiftDetail>();
	/**
	 * Expiry time in milliseconds for each queued gift, 20 seconds after it was enqueued; entries
	 * are removed together with their giftQueue element.
	 */
	private HashMap<GiftDetail, Long> giftExpireTimes = new HashMap<GiftDetail, Long>();
	public boolean inBackground = false;

	public long timestamp = 0;

	public boolean hasMoreHistory = false;

	public com.weldabex.module.room.model.RoomInfo roomDetail = null;

	public String historyTimeText = "";

	public boolean ready = false;

	public ArrayList<String> historyLines = new ArrayList<String>();

	public boolean flagged = false;
	private Comparator userComparator = new UserSortLogic.UserSortComparator();

	public long price = 0;
	public int discount = 0;

	private FloatButtonListener floatClickListener = new FloatButtonListener();

	/**
	 * Dispatches clicks on the floating menu by the clicked view's String tag, "pause", "main" or
	 * "exit"; any other tag does nothing.
	 */
	private class FloatButtonListener implements FloatingMenuView.ButtonClickCallback {
		@Override
		public void onButtonClick(View v) {
			String tag = (String) v.getTag();
			switch (tag) {
			case "pause":
				// The flag is cleared before resumeChatServices is called, because that method
				// only restarts playback when paused is false.
				if (paused) {
					paused = false;
					floatWindow
							.setPauseIcon(R.drawable.icon_pause_2x);
					EventReporter.getInstance().reportFloatClick(
							appContext, "全局浮层-暂停房间");
					//恢复播放
					if (roomDetail != null) {
						List<MicUser> list = roomDetail.getMicList();
						if (list != null) {
							// Audio channels are numbered from 1 in mic list order and enabled
							// only for seats holding a user, e.g. mic uins [0, 123, 456] enable
							// channels 2 and 3 and leave channel 1 alone.
							int i = 1;
							for (MicUser mu : list) {
								if (mu.getMicUin() != 0)
									AVStreamHelper.getInstance()
											.setChannelActive(true,i);
								i++;
							}
						}
					}
					RoomManager.getInstance().resumeChatServices();
				} else {
					paused = true;
					floatWindow
							.setPauseIcon(R.drawable.icon_play_2x);
					EventReporter.getInstance().reportFloatClick(
							appContext, "全局浮层-暂停房间");
					// Pausing clears the visualizer's amplitudes, then stops all audio and video
					// channels 0 to 2.
					floatWindow.getVisualizer().resetAmplitudes();
					RoomManager.getInstance().stopChatServices();
				}
				break;
			case "main":
				// FLAG_ACTIVITY_NEW_TASK is needed because appContext is the application context,
				// not an activity. Since the click came from the window, floatWindow is set and
				// toggleFloatWindow then removes it.
				Intent intent = new Intent(appContext, RoomActivity.class);
				intent.putExtra("roomId", roomId);
				intent.putExtra("room", roomInfo);
				intent.putExtra("public_contactModel", contactModel);
				intent.setAction("com.weldabex.module.room.RoomActivity");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(intent);
				toggleFloatWindow();
				break;
			case "exit":
				// Leaving from the floating menu marks the menu dismissed and idle and removes the
				// window first, then stops audio; logout and chat server shutdown happen only when
				// RoomEventHandler2 reports a login.
				FloatingMenuView.sMode = STATE_IDLE;
				FloatingMenuView.sDismissed = true;
				toggleFloatWindow();

				AVStreamHelper.getInstance().stopAllAudio();
				roomInfo = null;
				if (RoomEventHandler2.loggedIn) {
					roomInfo = null;
					getInstance().sendLogoutRoom();
					TLChatServerBinder.ShutDown();
				}
				// Clears the resume callback, room listener and audio listener that
				// toggleFloatWindow registered, and turns keep-screen-on off.
				ParentActivity.setResumeCallback(null);
				BroadcastManager.getInstance(appContext)
						.sendKeepScreenOn(false);
				WeldabexApp.getInstance().historyList.clear();
				WeldabexApp.getInstance().nameList.clear();
				// setRoomId(0) stores 0 without reporting a join event, since only positive ids
				// are reported.
				getInstance().setRoomId(0);
				WeldabexApp.getInstance().getRoomMembers().clear();
				RoomEventHandler2.setRoomListener(null);
				TLChatServerBinder.setOnAudioPlayListener(null);

				break;
			}
		}
	}

	/**
	 * Listener objects created once per manager and registered by toggleFloatWindow when the
	 * floating window is shown.
	 */
	ParentActivity.ResumeCallback parentActivityListener = new RoomActivityCallback(this);

	RoomEventHandler2.KickListener dialogListener = new RoomDialogCallback(this);

	RoomEventHandler2.RoomListener imListener = new RoomConnectionListener(this);
	TLChatServerBinder.OnAudioPlayListener audioPlayListener = new RoomAudioListener(this);
	public String networkType;
	RoomExitCallback roomExitCallback = new RoomCloseListener(this);

	public int getCurrentUid() {
		// Falls back to the id of currentUser, narrowed to int, while no uid has been stored.
		if (currentUid == 0 && currentUser != null) {
			currentUid = (int) currentUser.getId();
		}
		return currentUid;
	}

	/**
	 * 把数字串拆成单个数字
	 * 
	 * @param uin
	 *            数字串
	 */
	public void parseRankDigits(String uin) {
		// Splits a digit string into one int per character, e.g. "507" gives [5, 0, 7]; a null
		// argument keeps the previous array, and a non-digit character makes Integer.valueOf throw
		// NumberFormatException.
		if (uin != null) {
			int i = uin.length();
			rankDigits = new int[i];
			for (int j = 0; j < i; j++) {
				rankDigits[j] = Integer.valueOf(uin.substring(j, j + 1));
			}
		}
	}

	public int getRankDigit(int i) {
		// Indexes past the end, or any index before parseRankDigits has run, give 0.
		return (rankDigits != null && i < rankDigits.length) ? rankDigits[i]
				: 0;
	}

	public int computeUserRank(String uin, int uipinfo) {
		int rank = 0;
		// The owner flag is tested first, so a user with both flags gets 1 if the uin matches
		// roomDetail's owner and 2 otherwise; only the manager flag gives 3 and neither gives 0.
		// roomDetail must be set whenever the owner flag is present.
		if ((uipinfo & TLChatParams.RoomUserRankType.USER_RANK_ROOMOWNER.VALUE) != 0) {
			if (uin.equals(roomDetail.getRoomOwner())) {//若用户号等于创建者号，则表示为创建者
				rank = 1;
			} else {
				rank = 2;
			}
		} else if ((uipinfo & TLChatParams.RoomUserRankType.USER_RANK_ROOMMAN.VALUE) != 0) {//房管
			rank = 3;
		}
		// When the uin is the own user's, the rank is also kept for getRankType.
		if (uin.equals(this.uinText)) {
			rankType = rank;
		}
		return rank;
	}

	/**
	 * 查找系统用户表
	 * 
	 * @param uin
	 * @return 返回User的拷贝，getUser后修改不会影响整个列表
	 */
	public RoomMemberInfo findRoomUser(String uin) {
		// Linear scan of the app-wide member list that returns a copy of the first member with
		// that uin; a blank uin or no match gives null.
		Vector<RoomMemberInfo> users = WeldabexApp.getInstance().getRoomMembers();
		if (users != null && StringUtils.isNotBlank(uin)) {
			int len = users.size();
			for (int n = 0; n < len; n++) {
				RoomMemberInfo user = users.get(n);
				if (user.getUin().equals(uin)) {
					return copyRoomUser(user);
				}

			}
		}
		return null;
	}

	/**
	 * Builds a new RoomMemberInfo field by field, so edits to the result leave the shared member
	 * list unchanged; fields not copied here keep the defaults of a new object.
	 */
	public RoomMemberInfo copyRoomUser(RoomMemberInfo user0) {
		// the room's exits call it with null (a cast null: they leave the room), and get nothing
		if (user0 == null) return null;
		RoomMemberInfo user = new RoomMemberInfo();
		user.setUin(user0.getUin());
		user.setUserNick(user0.getUserNick());
		user.setUserRank(user0.getUserRank());
		user.setRankIcon(user0.getRankIcon());
		user.setVipLevel(user0.getVipLevel());
		user.setSex(user0.getSex());
		user.setImage(user0.getImage());
		user.setClientType(user0.getClientType());
		user.setUserType(user0.getUserType());
		user.setVipTime(user0.getVipTime());
		user.setVipTimeIndex(user0.getVipTimeIndex());
		user.setStarLevel(user0.getStarLevel());
		user.setForbidTime(user0.getForbidTime());
		// 有值时覆盖rank图标和形象
		if (StringUtils.isNotBlank(user0.getFavoriteRankIcon())) {
			user.setRankIcon(user0.getFavoriteRankIcon());
		}
		if (StringUtils.isNotBlank(user0.getPreferredImage())) {
			user.setImage(user0.getPreferredImage());
		}
		return user;
	}

	public void sortUsers(List<RoomMemberInfo> users) {
		try {
			AppLog.log(LOG_TAG, "sort");
			// Sets the JDK switch for the legacy merge sort before sorting; any exception from the
			// sort is caught and logged, so callers never see it and the list may be left
			// unsorted.
			System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
			Collections.sort(users, userComparator);
		} catch (Exception e) {
			e.printStackTrace();
			AppLog.log(LOG_TAG, "jdk又坑爹了,用户列表排序失败");
		}
	}

	public void setRoomId(int id) {
		// Ignores the current id and any negative id, and reports a join event only for positive
		// ids: from -1, setRoomId(0) stores 0 silently, setRoomId(12) stores 12 and reports, and
		// setRoomId(-1) changes nothing, so roomId cannot return to -1.
		if (roomId != id) {
			if (id > -1) {
				if (id > 0) {
					EventReporter.getInstance().reportUmengEvent(appContext,
							"User_into_Room");
				}
				roomId = id;
			}
		}
	}

	public void setCurrentUser(Contact user) {
		// user must be non-null; its id is also pushed to RoomJsHandler.
		currentUser = user;
		currentUid = (int) user.getId();
		RoomJsHandler.getInstance().setMyNo(currentUid);
	}

	public Contact getCurrentUser() {
		return currentUser;
	}

	public String getCurrentUserName() {
		return currentUser != null ? currentUser.getUin() : "";
	}

	public void joinRoom(int id) {
		// The event report and the clearing of the history and name lists happen only when id is
		// positive and differs from the last joined room; the logon request itself is sent on
		// every call, rejoins included.
		if (joinedRoomId != id) {
			if (id > 0) {
				joinedRoomId = id;
				EventReporter.getInstance().reportUmengEvent(appContext,
						"User_into_Room_suc");

				WeldabexApp.getInstance().historyList.clear();
				WeldabexApp.getInstance().nameList.clear();
			}
		}
		// currentUser must be set and its uin numeric, since the uin is parsed with Long.parseLong
		// for the request.
		uinText = currentUser.getUin();
		RoomJsHandler.getInstance().setUserId(uinText);
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(JSKEY.CMD, CMD.IM_CHAT_LOGON_ROOM.VALUE);
		map.put(JSKEY.UIN, Long.parseLong(uinText));
		map.put(JSKEY.ROOMID, id);
		map.put(JSKEY.PASS, LoginPasswordStore.getLoginPassword());
		map.put(JSKEY.ROOMPASS, "");
		// PASSTYPE is 1 only for login type 1; BINDLOGIN is 0 only when the own uid, compared as a
		// string, equals HostUserQueue's default type.
		if (LoginPasswordStore.getLoginType() == 1) {
			map.put(JSKEY.PASSTYPE, 1);
		} else {
			map.put(JSKEY.PASSTYPE, 0);
		}
		if (String.valueOf(currentUid).equals(
				String.valueOf(HostUserQueue.getInstance().getDefaultType()))) {
			map.put(JSKEY.BINDLOGIN, 0);
		} else {
			map.put(JSKEY.BINDLOGIN, 1);
		}
		// A null or empty identifier is replaced by one generated from the current time, and
		// saveIdentifier writes that time to both the preferences and the file, so later calls
		// find it.
		String uniqueIdentifier = getUniqueIdentifier();

		if (uniqueIdentifier == null || uniqueIdentifier.equals("")) {
			long time = System.currentTimeMillis();
			uniqueIdentifier = TLChatServerBinder
					.getUniqueIdentifierNumeric(time);
			saveIdentifier(uniqueIdentifier, time);
		}
		map.put(JSKEY.MACADDR, uniqueIdentifier);
		map.put(JSKEY.DEVTYPE,
				TLChatParams.ChatUserType.CHAT_USER_ANDROID.VALUE);
		RoomEventHandler2.sendRequest(map);
	}

	public void connectChatServer(Context context) {
		// Needs roomDetail and roomInfo set. The address is the dotted form of roomDetail's
		// integer IP plus its port; mics holds each seat's uin in mic list order, or stays null
		// without a list; an empty uinText sends uid 0.
		String version = DeviceInfo.getAppVersionName(context) + ".201";
		String address = AVStreamHelper.intToIp(roomDetail.getAvIp()) + ":"
				+ roomDetail.getAvPort();
		List<MicUser> list = roomDetail.getMicList();
		long[] mics = null;
		if (list != null) {
			mics = new long[list.size()];
			int i = 0;
			for (MicUser mu : list) {
				mics[i++] = mu.getMicUin();
			}
		}
		long uid = TextUtils.isEmpty(uinText) ? 0 : Long.valueOf(uinText);
		String sid = roomDetail.getAvKey();
		int minType = AVStreamHelper.ipToInt(version);
		AVStreamHelper.connectStream(currentUid, roomInfo.getRoomId(), uid, address, sid,
				minType, mics, roomDetail.getUserNick(), false);
	}

	/**
	 * 访客登录
	 */
	public void sendVisitorCommand() {
		// Like the other send methods here, builds a map with the command under JSKEY.CMD and
		// hands it to RoomEventHandler2.sendRequest.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(JSKEY.CMD, CMD.IM_CHAT_VISITOR.VALUE);
		RoomEventHandler2.sendRequest(map);
	}

	/**
	 * 加入麦序
	 */
	public void sendMicJoin(int index) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(JSKEY.CMD, CMD.IM_CHAT_CONF_JOIN.VALUE);
		map.put("micIndex", index);
		RoomEventHandler2.sendRequest(map);
	}

	/**
	 * 退出麦序
	 */
	public void sendMicExit() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(JSKEY.CMD, CMD.IM_CHAT_CONF_EXIT.VALUE);
		RoomEventHandler2.sendRequest(map);
	}

	/**
	 * 获取麦位
	 */
	public void requestMicList() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(JSKEY.CMD, CMD.IM_CHAT_GET_MIC_LIST.VALUE);
		RoomEventHandler2.sendRequest(map);
	}

	/**
	 * 发送信息
	 * 
	 * @param msg
	 */
	public void sendMessage(String msg, int chatType) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// chatType 1 sends a room message and 2 a global one with fixed style fields and the room
		// id; any other value puts no CMD in the map. SRCUIN parses uinText, so joinRoom must have
		// run since the last reset.
		if (chatType == 1) {
			map.put(JSKEY.CMD, TLChatParams.CMD.IM_CHAT_ROOM_MSG.VALUE);
		} else if (chatType == 2) {
			map.put(JSKEY.CMD, TLChatParams.CMD.IM_CHAT_GLOBLE_MSG.VALUE);
			map.put(JSKEY.ACTIONTYPE, 0);
			map.put(JSKEY.COLOR, 0);
			map.put(JSKEY.ACTIONTYPE, 0);
			map.put(JSKEY.FONTSIZE, 10);
			map.put(JSKEY.ITALIC, 0);
			map.put(JSKEY.BOLD, 0);
			map.put(JSKEY.ROOMID, roomId);
		}
		map.put(JSKEY.SRCUIN, Long.valueOf(uinText));
		if (currentUser != null) {
			
			map.put(JSKEY.USERNICK, roomDetail.getUserNick());
		}
		map.put(JSKEY.MSG, msg);
		RoomEventHandler2.sendRequest(map);
	}

	public void sendLogoutRoom() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put(JSKEY.CMD, TLChatParams.CMD.IM_CHAT_LOGOUT_ROOM.VALUE);
		RoomEventHandler2.sendRequest(map);
		
	}

	public void stopChatServices() {
		// Stops all audio and turns off video channels 0, 1 and 2; resumeChatServices turns the
		// same channels back on.
		AVStreamHelper.getInstance().stopAllAudio();
		AVStreamHelper.setVideoEnabled(0, false);
		AVStreamHelper.setVideoEnabled(1, false);
		AVStreamHelper.setVideoEnabled(2, false);
	}

	public void resumeChatServices() {
		if (!RoomManager.getInstance().paused) {// 没有暂停，继续播放音频、视频
			AVStreamHelper.getInstance().startAllAudio();
			AVStreamHelper.setVideoEnabled(0, true);
			AVStreamHelper.setVideoEnabled(1, true);
			AVStreamHelper.setVideoEnabled(2, true);
		}
	}

	public void sendChatText(int chatMode, String str,
			RoomMemberInfo user, RoomMemberInfo recverUser, String expression) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// The text gets the format header first; a null recverUser makes the message public with
		// destination 0, otherwise it is private to the receiver's uin, or to 0 when that uin is
		// empty.
		str = formatChatMessage(str, user, recverUser);
		map.put(JSKEY.MSG, str);
		map.put(JSKEY.CMD, CMD.IM_CHAT_TEXT.VALUE);
		if (recverUser == null) {
			map.put(JSKEY.DSTUIN, 0);
			map.put(JSKEY.CHATPUBLIC, true);
		} else {
			map.put(JSKEY.DSTUIN,
					TextUtils.isEmpty(recverUser.getUin()) ? 0 : Long.valueOf(recverUser
							.getUin()).longValue());
			map.put(JSKEY.CHATPUBLIC, false);
		}
		map.put(JSKEY.CHATTYPE, chatMode);

		// Mode 19 needs expression to be JSON array text; if it does not parse, the stack trace is
		// printed and nothing is sent.
		if (chatMode == 19) {
			JSONArray jsonArray;
			try {
				jsonArray = new JSONArray(expression);
				map.put("expressionList", jsonArray);
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
		}

		RoomEventHandler2.sendRequest(map);
	}

	public String formatChatMessage(String src, RoomMemberInfo senderUser,
			RoomMemberInfo recvrUser) {
		// Prefixes a header carrying the sender's uin and the receiver's uin, 0 for public chat;
		// e.g. sender 1001, no receiver and "hi" give the header with SendUIN=1001 ReceiveUIN=0
		// followed by "hi". A null sender leaves the text unchanged.
		if (senderUser != null) {
			if (recvrUser != null) { // 私聊时带上接收者号
				src = "$CHAT$#<FMT_HEAD Bold=0 Italic=0 Underline=0 FontColor=0 FontSize=9 FontName=宋体 SendUIN="
						+ senderUser.getUin()
						+ " ReceiveUIN="
						+ recvrUser.getUin()
						+ " IsStealth=0 Action=&无动作&\\FMT_END#>" + src;
			} else {
				src = "$CHAT$#<FMT_HEAD Bold=0 Italic=0 Underline=0 FontColor=0 FontSize=9 FontName=宋体 SendUIN="
						+ senderUser.getUin()
						+ " ReceiveUIN=0 IsStealth=0 Action=&无动作&\\FMT_END#>"
						+ src;
			}
		}
		return src;
	}

	public void enqueueGift(GiftFragment fragment, GiftDetail e) {
		// Playback starts only when the queue was empty; otherwise the new gift waits behind the
		// head, which stays queued while it plays until removeFirstGift drops it.
		giftQueue.add(e);
		giftExpireTimes.put(e,
				System.currentTimeMillis() + 20000L);
		if (giftQueue.size() == 1) {
			showNextGift(fragment);
		}
	}

	public void showNextGift(GiftFragment fragment) {
		if (giftQueue.size() > 0 && fragment != null) {
			GiftDetail gift = giftQueue.get(0);
			// Expired heads are dropped and the next one tried recursively: a gift queued at t=0
			// expires at t=20000, so at t=25000 remaining is -5000 and it is skipped. An empty
			// queue or a null fragment empties giftQueue.
			long remaining = giftExpireTimes.get(gift) - System.currentTimeMillis();
			if (remaining > 0) {
				fragment.playGiftAnimation(gift.getGiftId(), gift.getCount());
			} else {
				giftQueue.remove(0);
				giftExpireTimes.remove(gift);
				showNextGift(fragment);
			}
		} else {
			giftQueue.clear();
		}
	}

	public void removeFirstGift() {
		if (giftQueue != null && giftQueue.size() > 0) {
			GiftDetail gift = giftQueue.get(0);
			giftQueue.remove(0);
			giftExpireTimes.remove(gift);
		}
	}

	public boolean isAppInBackground(Context context) {
		// Looks only at the top task through getRunningTasks(1). When its package is not this
		// app's, saves the contact cache, runs the exit callback if set and marks inBackground
		// before returning true; within this class only reset clears inBackground.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(context.getPackageName())) {
				ContactSyncCache.getInstance().saveCache(context);
				if (exitCallback != null) {
					exitCallback.onRoomExit();
				}
				inBackground = true;
				return true;
			}
		}
		return false;
	}

	public void setExitCallback(RoomExitCallback callback) {
		exitCallback = callback;
	}

	/**
	 * Set by toggleFloatWindow to roomExitCallback when the floating window is shown, and run by
	 * isAppInBackground.
	 */
	private RoomExitCallback exitCallback;

	public interface RoomExitCallback {
		public void onRoomExit();
	}

	public void clearCookies() {
		CookieManager cm = CookieManager.getInstance();
		// Removes every cookie held by the WebView CookieManager.
		cm.removeAllCookie();
	}

	public int getRankType() {
		return rankType;
	}

	/**
	 * Reconciles three copies of the device identifier: a time stored as a Long in System.dat on
	 * external storage, a time in preferences and the identifier string in preferences. Each time
	 * becomes an identifier through getUniqueIdentifierNumeric, and a time of 0 counts as absent.
	 * The file copy usually wins and the preferences are rewritten to match; only when both
	 * preference copies agree against the file is the file rewritten instead.
	 */
	public static String getUniqueIdentifier() {
		String fileUniqueIdentifier = null;
		String cpUniqueIdentifier = null;
		File file = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/Android/data/System.dat");
		Long time = 0l;
		if (file.exists()) {
			Object obj = WeldabexApp.getInstance().loadObject(file);
			if (obj != null && obj instanceof Long) {
				time = (Long) obj;
			} else {
				time = 0l;
			}
		}
		// 获取时间
		long cpUniqueIdentifiertime = CommonPreferences.getInstance().getLong(
				"uniqueIdentifiertime", 0);
		if (time != 0) {
			// 获取文件UniqueIdentifier
			fileUniqueIdentifier = TLChatServerBinder
					.getUniqueIdentifierNumeric(time);
		}
		if (cpUniqueIdentifiertime != 0) {
			// 获取配置文件UniqueIdentifier
			cpUniqueIdentifier = TLChatServerBinder.getUniqueIdentifierNumeric(cpUniqueIdentifiertime);
		}
		String useUniqueIdentifier = CommonPreferences.getInstance().getString(
				"uniqueIdentifier", "");

		// Only the preference copies exist: the preference time's identifier is returned when it
		// matches the stored string; otherwise the chain ends and null is returned.
		if (fileUniqueIdentifier == null && cpUniqueIdentifier != null
				&& useUniqueIdentifier != null) {

			if (cpUniqueIdentifier.equals(useUniqueIdentifier)) {
				return cpUniqueIdentifier;
			}
		}
		else if (fileUniqueIdentifier != null && cpUniqueIdentifier == null
				&& useUniqueIdentifier != null) {
			// File copy without a preference time: e.g. with file time T, no preference time and
			// an empty stored string, the string is rewritten to the identifier from T, T is saved
			// as the preference time and that identifier is returned.
			if (!fileUniqueIdentifier.equals(useUniqueIdentifier)) {
				CommonPreferences.getInstance().putString("uniqueIdentifier",
						fileUniqueIdentifier);
			}
			CommonPreferences
					.getInstance()
					.putLong("uniqueIdentifiertime", time);
			return fileUniqueIdentifier;

		}

		else if (fileUniqueIdentifier != null && cpUniqueIdentifier != null
				&& useUniqueIdentifier == null) {
			// Both times present but no stored string: the preference time is replaced by the file
			// time when their identifiers differ, and the file's identifier is stored and
			// returned.
			if (!fileUniqueIdentifier.equals(cpUniqueIdentifier)) {
				CommonPreferences
						.getInstance()
						.putLong("uniqueIdentifiertime", time);
			}
			CommonPreferences.getInstance().putString("uniqueIdentifier",
					fileUniqueIdentifier);
			return fileUniqueIdentifier;
		} else if (fileUniqueIdentifier == null && cpUniqueIdentifier == null
				&& useUniqueIdentifier != null) {
			// Neither time present: the stored string is returned as it is, and joinRoom treats an
			// empty one as missing.
			return useUniqueIdentifier;
		} else if (fileUniqueIdentifier != null && cpUniqueIdentifier == null) {
			CommonPreferences.getInstance().putString("uniqueIdentifier",
					fileUniqueIdentifier);
			CommonPreferences
					.getInstance()
					.putLong("uniqueIdentifiertime", time);
			return fileUniqueIdentifier;
		} else if (fileUniqueIdentifier == null && cpUniqueIdentifier != null) {
			saveIdentifierFile(cpUniqueIdentifiertime);
			CommonPreferences.getInstance().putString("uniqueIdentifier",
					useUniqueIdentifier);
			return useUniqueIdentifier;
		} else if (fileUniqueIdentifier != null) {
			// All three copies present: the five cases cover every combination of equalities, so
			// this branch always returns.
			if (fileUniqueIdentifier.equals(cpUniqueIdentifier)
					&& fileUniqueIdentifier.equals(useUniqueIdentifier)) {
				return fileUniqueIdentifier;
			} else if (fileUniqueIdentifier.equals(cpUniqueIdentifier)
					&& !fileUniqueIdentifier.equals(useUniqueIdentifier)) {
				CommonPreferences.getInstance().putString("uniqueIdentifier",
						fileUniqueIdentifier);
				return fileUniqueIdentifier;
			} else if (!fileUniqueIdentifier.equals(cpUniqueIdentifier)
					&& fileUniqueIdentifier.equals(useUniqueIdentifier)) {
				CommonPreferences
						.getInstance()
						.putLong("uniqueIdentifiertime", time);
				return fileUniqueIdentifier;
			} else if (cpUniqueIdentifier.equals(useUniqueIdentifier)
					&& !fileUniqueIdentifier.equals(useUniqueIdentifier)) {
				saveIdentifierFile(cpUniqueIdentifiertime);
				return cpUniqueIdentifier;
			} else if (!fileUniqueIdentifier.equals(cpUniqueIdentifier)
					&& !fileUniqueIdentifier.equals(useUniqueIdentifier)
					&& !cpUniqueIdentifier.equals(useUniqueIdentifier)) {
				CommonPreferences.getInstance().putString("uniqueIdentifier",
						fileUniqueIdentifier);
				CommonPreferences
						.getInstance()
						.putLong("uniqueIdentifiertime", time);
				return fileUniqueIdentifier;
			}

		}
		// Reached when nothing is stored, or when only the preference copies exist and disagree.
		return null;
	}

	/**
	 * Makes sure the Android/data folder and System.dat exist on external storage, then writes the
	 * time into the file as a Long through saveObject; a failed createNewFile is printed and the
	 * write is still attempted.
	 */
	private static void saveIdentifierFile(long time) {
		String path = Environment.getExternalStorageDirectory().getPath();

		File fileP = new File(path + "/Android/data");
		if (!fileP.exists()) {
			fileP.mkdirs();
		}

		File dat = new File(path + "/Android/data/System.dat");
		if (!dat.exists()) {
			try {
				dat.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		dat = new File(path + "/Android/data/System.dat");
		WeldabexApp.getInstance().saveObject(Long.valueOf(time), dat);
	}

	// 保存标识及其时间
	public static void saveIdentifier(String identifier, long time) {
		// Writes the identifier and its time to the preferences and the time to the file, so the
		// next getUniqueIdentifier finds all three copies set.
		CommonPreferences.getInstance().putString("uniqueIdentifier",
				identifier);
		CommonPreferences.getInstance()
				.putLong("uniqueIdentifiertime", time);
		saveIdentifierFile(time);
	}

	public void startUpChatServer() {
		// Starts the chat server wrapper on the proxy IP from SocketEventHelper and the held
		// room's port; does nothing without roomInfo.
		if (roomInfo != null) {
			String proxyIP = SocketEventHelper.getInstance().getServerIp();
			TLChatServerBinder.StartUpWrapper(proxyIP, roomInfo.getPort());
		}
	}

	public void toggleFloatWindow() {
		// Shows the floating menu only when no RoomActivity is found, routing room, kick, resume,
		// exit and audio events to this manager's listeners; while the room screen is open nothing
		// changes. With a window already shown it is removed, and the registered listeners stay in
		// place.
		if (floatWindow == null) {
			Activity activity = ViewManager.getInstance().findActivityByName(
					"com.weldabex.module.room.RoomActivity");
			if (activity == null) {
				floatShown = true;
				floatWindow = new FloatingMenuView(appContext);
				// A paused state carried over shows the play icon on the new window.
				if (paused) {
					floatWindow
							.setPauseIcon(R.drawable.icon_play_2x);
				}
				floatWindow.setOnButtonClickListener(floatClickListener);
				RoomEventHandler2.setRoomListener(imListener);
				RoomEventHandler2
						.setKickListener(dialogListener);
				ParentActivity.setResumeCallback(parentActivityListener);
				getInstance().setExitCallback(roomExitCallback);
				TLChatServerBinder.setOnAudioPlayListener(audioPlayListener);
			}
		} else {
			floatShown = false;
			floatWindow.removeFloatingView();
			floatWindow = null;
		}
	}
}
