/*
 * Builds outgoing chat messages as ContactResult records, limits how fast they go out, hands them
 * to MessageLogic for sending and to background tasks for storage, and supplies helpers for the
 * chat list such as status text, time labels and voice bubble width. One lazily created instance
 * holds the shared state: the click-rate window, the last shown message time, a per-token time map
 * and a few flags. Each typed create method goes through createChatMessage, which fills the fields
 * by type, rate-checks and calls dispatchMessage. The caller then broadcasts the new record
 * through BroadcastManager when the chat screen is not resumed and UserAccountLogic.isSameUser
 * accepts the contact. retryMessage rebuilds a stored message by its type using the same create
 * methods.
 */
package com.weldabex.module.lele.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.common.AppConstants;
import com.weldabex.common.ImRequests;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.global.MessageLogic;
import com.weldabex.database.greendao.Gift;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.GiftService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.DraftMsgQueue;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.gift.GiftLogic;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.lele.location.TLLocationActivity;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.EnumUtil;
import com.weldabex.utils.ItemComparator;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.utils.UploadManager;
import com.weldabex.widget.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Chat logic dispatcher (single entry points).
 */
public class ChatLogic {

	private static final String LOG_TAG = "TLChatLogic";
	/**
	 * Number of voice seconds at which the scaled part of a bubble reaches maxBubbleWidth, before
	 * minWidth is added.
	 */
	private static final float FULL_WIDTH_SECONDS = 60.0f;

	/**
	 * Limit passed to StringUtils.truncate for the content of push (type 20) and room share (type
	 * 22) messages.
	 */
	private static final int CONTENT_MAX_LENGTH = 60;

	/**
	 * Created on the first getInstance call and then shared by every caller, so all fields below
	 * are shared state.
	 */
	private static ChatLogic instance = null;
	private float maxBubbleWidth;

	/**
	 * The second null check inside the lock stops a thread that was waiting on the lock from
	 * creating a second instance after another thread already made one.
	 */
	public static ChatLogic getInstance() {
		if (instance == null) {
			synchronized (ChatLogic.class) {
				if (instance == null) {
					instance = new ChatLogic();
				}
			}
		}
		return instance;
	}

	public static final int STATUS_NONE = 0;
	public static final int STATUS_OK = 1;
	public static final int MAX_CHAT_TYPE = 77;

	public boolean enabled = true;
	/**
	 * Baseline timestamp for resolveTimeSlot: the time of the last message whose time slot was
	 * kept.
	 */
	private long lastMessageTime = 0L;

	/**
	 * Set lazily by checkSendTimeout the first time a message passes the one-minute limit.
	 */
	UploadManager notifier = null;
	/**
	 * Keyed by message token; checkSendTimeout reads it for code 10 messages, and a non-zero entry
	 * replaces the message timestamp as the start of the timeout.
	 */
	LinkedHashMap<String, Long> lastReadTimes = new LinkedHashMap<String, Long>();

	/**
	 * Sends counted in the current rate window of checkSendRate; 0 means no window is open yet.
	 */
	private int clickCount = 0;
	/**
	 * Time the current rate window opened; resetClickCount and the expiry branch of checkSendRate
	 * set it back to 0.
	 */
	private long clickWindowStart = 0L;
	/**
	 * Set when the rest dialog is shown so later throttled sends in the same or later windows do
	 * not show it again; this class never clears it.
	 */
	public boolean warned = false;
	private boolean busy = false;

	private boolean pending = false;

	/**
	 * Returns the text before the first '|', e.g. "a|b" gives "a" and a string with no '|' comes
	 * back whole; null or empty input gives "".
	 */
	public String getFirstField(String sourceStr) {
		String tempString = "";
		if (StringUtils.isNullOrEmpty(sourceStr)) {
			return tempString;
		}
		tempString = sourceStr.split("\\|")[0];
		return tempString;
	}

	/**
	 * Returns maxBubbleWidth * seconds / 60 + minWidth, capped at maxBubbleWidth. With
	 * maxBubbleWidth 100, seconds 30 and minWidth 5 this gives 55. With seconds 60 and any positive
	 * minWidth it caps at 100. Until setMaxBubbleWidth is called maxBubbleWidth is 0, so
	 * non-negative inputs give 0.
	 */
	public float computeVoiceBubbleWidth(int minWidth, int seconds) {
		float width = maxBubbleWidth * ((float) seconds / FULL_WIDTH_SECONDS) + (float) minWidth;
		if (width >= maxBubbleWidth) {
			width = maxBubbleWidth;
		}
		return width;
	}

	/**
	 * Maps a message code to its label: 1 sending, 2 arrived, 3 read, 4 failed, 9 draft; any other
	 * code, including 0 and 10, gives "".
	 */
	public String getStatusText(Context context, int code) {
		String text = "";
		switch (code) {
		case 1:
			text = ResourcesUtil.getString2(context, R.string.sending);
			break;
		case 2:
			text = ResourcesUtil.getString2(context, R.string.arrive);
			break;
		case 3:
			text = ResourcesUtil.getString2(context, R.string.read);
			break;
		case 4:
			text = ResourcesUtil.getString2(context, R.string.failed);
			break;
		case 9:
			text = ResourcesUtil.getString2(context, R.string.theDraft);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * Only successful records are handled. Code 10 is set before either task gets cm, so both see
	 * it, and checkSendTimeout treats 10 like 1 as still pending. The save runs on the lele
	 * manager executor, and the dispatch task runs on the main looper one second later.
	 */
	public void processPendingSend(ContactResult cm) {

		if ((cm != null) && cm.isSuccess()) {
			cm.setCode(10);
			WeldabexApp.getInstance().getLeleManager().submit(new MessageSaveCallable(this, cm));
			Handler mhandler = new Handler(WeldabexApp.getInstance().getMainLooper());
			mhandler.postDelayed(new MessageDispatchTask(this, cm), 1000L);
		}

	}

	/**
	 * Allows four sends freely and then checks each later send against a 3-second window opened by
	 * the first send. Once throttled, clickCount keeps growing and the window start stays put, so
	 * sends stay blocked until 3 s after the window opened. The first allowed send after that
	 * clears the window and is not itself counted.
	 */
	public boolean checkSendRate(Context context) {
		boolean isSection = true;
		if (clickCount == 0) {
			clickWindowStart = System.currentTimeMillis();
			clickCount++;
		} else {
			clickCount++;
			long lastTimeDiff = System.currentTimeMillis();
			// Example: sends at 0, 500, 1000, 1500 and 2000 ms make the fifth call 2000 ms in,
			// which is within 3000, so it returns false. If the fifth came at 4000 ms, the window
			// would reset and it would return true.
			if (clickCount >= 5) {
				long clicktemp = lastTimeDiff - clickWindowStart;
				if (clicktemp <= 3 * 1000) {// 3 秒之内 只允许请求5次 过期 清零。
					if (!warned) {
						warned = true;
						CustomDialogManager.showSendMsgRestDialog(context);
						isSection = false;
					} else {
						isSection = false;
					}

				} else {
					// With clickCount back at 0, the next call takes the first branch and opens a
					// new window at the current time.
					clickWindowStart = 0L;
					clickCount = 0;
					isSection = true;// 发出消息。
				}
			}
		}
		return isSection;

	}

	/**
	 * Returns null when contact or the varargs array is null; otherwise the record is built even
	 * if throttled. Each type reads a fixed number of params by index, so callers must pass at
	 * least that many or an ArrayIndexOutOfBoundsException follows. Message and cursor start as
	 * "", and types outside the switch keep only the common fields.
	 */
	public ContactResult createChatMessage(Context context, final int type, final String userId, final Contact contact, final Object... param) {
		ContactResult tlChatModel = null;
		boolean iSection = true;
		boolean isForceSendCount = false;
		if (contact != null && param != null) {
			// The rate check runs before the record is built so its result can pick the initial
			// code.
			iSection = checkSendRate(context);

			AppLog.log(LOG_TAG, "我发送了一条消息给用户：" + contact.getUin());
			tlChatModel = new ContactResult();
			long timestamp = DateUtil.getNowMillis();
			String getTime = DateUtil.formatTime("yyyy-MM-dd HH:mm:ss", timestamp);
			AppLog.log(LOG_TAG, "消息时间：" + getTime);
			tlChatModel.setSuccess(true);
			// A throttled message starts in code 4, which getStatusText shows as failed, instead
			// of 1 (sending).
			tlChatModel.setCode(iSection ? 1 : 4);
			tlChatModel.setTimestamp(timestamp);
			tlChatModel.setPage(type);
			tlChatModel.setContact(contact);
			tlChatModel.setMessage("");
			tlChatModel.setCursor("");
			// Each message gets its own token from the sender id; checkSendTimeout, lastReadTimes
			// and markRead all find the message by this token.
			String msgIdString = ServerKeyUtil.signWithTimestamp(userId);
			AppLog.log(LOG_TAG, "--->msgId is：" + msgIdString + "<------");
			tlChatModel.setToken(msgIdString);

			switch (type) {
			case 1:
				// 文本
				tlChatModel.setDetail(param[0].toString());// 文本内容
				break;

			// Image: the big image goes in detail and the small image in cursor; retryMessage and
			// showSendResult read them back from those fields.
			case 2:
				// 图片
				String big = param[0].toString();
				String small = param[1].toString();
				tlChatModel.setDetail(big);// 原图url
				tlChatModel.setCursor(small);
				break;

			// Voice: URL in detail, length in message and the third param in cursor.
			case 3:
				// 语音
				String voiceurl = param[0].toString();
				String lenth = param[1].toString();
				String fromUserId = param[2].toString();
				tlChatModel.setDetail(voiceurl);
				tlChatModel.setMessage(lenth);
				tlChatModel.setCursor(fromUserId);
				break;

			case 4:
				// 定位
				tlChatModel.setDetail(param[0].toString());// (经度,纬度,定位地址描述,...)
				break;

			case 5:
				// 名片
				String userIdTemp = param[0].toString();
				String filterType = param[1].toString();
				tlChatModel.setDetail(userIdTemp);// 用户id
				tlChatModel.setCursor(filterType);
				break;

			// Six-field layout like type 2, but the small image goes in message and a user id in
			// cursor.
			case 6:
				// 阅后即焚
				String bigImage = param[0].toString();
				String smallImage = param[1].toString();
				String userID = param[2].toString();
				tlChatModel.setDetail(bigImage);// 原图url
				tlChatModel.setMessage(smallImage);
				tlChatModel.setCursor(userID);
				break;
			case 7:
				// 礼物
				String giftName = param[0].toString();
				String giftUrl = param[1].toString();
				String giftValue = param[2].toString();
				// For a gift the flag handed to dispatchMessage is true even when not throttled,
				// so the gift record is only saved here and not passed to
				// MessageLogic.sendMessage.
				isForceSendCount = true;
				tlChatModel.setDetail(giftName);
				tlChatModel.setMessage(giftUrl);
				tlChatModel.setCursor(giftValue);
				break;
			case 19:// 大表情操作
				// param[0] must be an EmoFace here, not a string; its id and size are stored as
				// decimal strings in message and cursor.
				EmoFace emoFace = (EmoFace) param[0];
				int emoId = emoFace.id;
				String emoName = emoFace.name;
				long emoSize = emoFace.size;
				tlChatModel.setDetail(emoName);
				tlChatModel.setMessage(emoId + "");
				tlChatModel.setCursor(emoSize + "");
				break;
			case 20:// 推播消息
				tlChatModel.setDetail(param[0].toString());// url
				tlChatModel.setCursor(param[1].toString());// 类型 偏好 ：分类ID
				break;

			case 21:// 聊天室
				tlChatModel.setMessage(param[0].toString());// url
				tlChatModel.setCursor(param[1].toString());
				break;
			case 22:// 聊天室分享
				tlChatModel.setDetail(param[0].toString());// 消息详情内容 说明
				tlChatModel.setMessage(param[1].toString());
				tlChatModel.setCursor(param[2].toString());
				break;
			default:
				break;

			}

			// 被限流时不发送，只保存
			dispatchMessage(context, contact, tlChatModel, iSection ? isForceSendCount : true);
		} else {
			return null;
		}

		return tlChatModel;
	}

	/**
	 * A false flag sends through MessageLogic; true skips sending. Either way the record is then
	 * saved by ContactMessageSaveTask on a new thread.
	 */
	public void dispatchMessage(Context context, Contact contact, ContactResult cm, boolean iSection) {

		if (!iSection) {
			MessageLogic.sendMessage(cm);
		}

		new Thread(new ContactMessageSaveTask(this, contact, cm)).start();

	}

	/**
	 * List form of dispatchMessage: the same flag rule, with one save task on a new thread for the
	 * whole list.
	 */
	public void dispatchMessages(Context context, Contact contact, ArrayList<ContactResult> chatModels, boolean iSection) {
		if (!iSection) {
			MessageLogic.sendMessages(chatModels);
		}

		new Thread(new ContactMessagesSaveTask(this, contact, chatModels)).start();
	}

	/**
	 * 消息已读回执。
	 */
	public void sendUnreadStatus(String userId, long sessionId, List<String> msgIds) {
		// A null or empty id list sends no receipt.
		if ((msgIds != null) && (msgIds.size() > 0)) {
			AppLog.log(LOG_TAG, "sendUnReadStatus-->msgIds：" + msgIds.toString());
			ImRequests.markMessagesRead(userId, sessionId, msgIds, 1);
		}
	}

	/**
	 * Passes true, so the record is only saved and MessageLogic.sendMessage is not called from
	 * here.
	 */
	public void sendMessage(ContactResult cm, Contact contact) {
		dispatchMessage(WeldabexApp.getInstance().getApplicationContext(), contact, cm, true);
	}

	/**
	 * Empty content returns null with nothing saved; content must not be null, since length() is
	 * called on it. The chat's draft is removed before the message is built.
	 */
	public ContactResult createTextMessage(Context context, final String content, final String userId, final Contact contact) {

		ContactResult chatModel = null;
		if (content.length() > 0) {
			// 删除草稿
			DraftMsgQueue.getInstance().removeDraft(contact.getPid(), contact.getUin());
			chatModel = createChatMessage(context, 1, userId, contact, content);

			// 创建一条对话消息，用于显示，同时在广播消息到聊天Activity,添加进界面
			if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
				ArrayList<ContactResult> list = new ArrayList<ContactResult>();
				list.add(chatModel);
				SessionHelper.getInstance().handleIncoming(list);
				BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
			}

		}

		return chatModel;
	}

	/**
	 * Needs a contact and a non-blank big image, otherwise returns null; the token comes from the
	 * host user id in HostUserQueue, not from a passed id.
	 */
	public ContactResult createPictureMessage(Context context, Contact contact, String bigImage, String smallImage) {
		ContactResult chatModel = null;
		if ((contact != null) && StringUtils.isNotBlank(bigImage)) {

			chatModel = createChatMessage(context, 2, HostUserQueue.getInstance().getUserId(), contact, bigImage, smallImage);
			// 创建一条对话消息，用于显示
			if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
				ArrayList<ContactResult> list = new ArrayList<ContactResult>();
				list.add(chatModel);
				BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
			}

		}
		return chatModel;
	}

	public ContactResult createLocationMessage(Context context, Contact contact, String content) {
		ContactResult chatModel = null;
		// Only contact and context are checked; content goes into detail as given and is read back
		// by showLocation.
		if ((contact != null) && context != null) {
			chatModel = createChatMessage(context, 4, HostUserQueue.getInstance().getUserId(), contact, content);
			if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
				ArrayList<ContactResult> list = new ArrayList<ContactResult>();
				list.add(chatModel);
				BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
			}
		}
		return chatModel;
	}

	public ContactResult createContactMessage(Context context, Contact contact, String userdID, String filterType) {
		ContactResult chatModel = null;
		if ((contact != null) && context != null) {
			// The card user id goes into detail and filterType into cursor, the layout
			// retryMessage reads back for type 5.
			chatModel = createChatMessage(context, 5, HostUserQueue.getInstance().getUserId(), contact, userdID, filterType);
			if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
				ArrayList<ContactResult> list = new ArrayList<ContactResult>();
				list.add(chatModel);
				BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
			}
		}
		return chatModel;
	}

	/**
	 * giftMsg is split on '|' with field 1 the gift id, and giftSendInfo on '*' with field 1 the
	 * count, clamped to at least 1. Both must have those fields. For a retried record, cursor
	 * "50|8" and detail "Rose*3" give gift id 8 and count 3. A blank gift id returns null without
	 * calling GiftLogic.sendGift.
	 */
	public String sendGiftMessage(Context context, Contact contact, String giftMsg, String giftSendInfo) {

		String message = null;
		String giftSendArray[] = giftSendInfo.split("\\*");
		String giftMsgInfoTemp[] = giftMsg.split("\\|");
		String giftInfo = giftMsgInfoTemp[0];

		String giftId = giftMsgInfoTemp[1];
		if (StringUtils.isNotBlank(giftId)) {
			long id = NumberUtil.parseLong(giftId);
			int giftNum = NumberUtil.parseInt(giftSendArray[1]);
			if (giftNum <= 1) {
				giftNum = 1;
			}

			// The host's money from HostUserQueue is parsed to a long and passed to
			// GiftLogic.sendGift as the sender's balance.
			long hostWealth = NumberUtil.parseLong(HostUserQueue.getInstance().getHostMoney());

			final Gift gift = GiftService.getInstance().getGiftById(id);

			message = (String) GiftLogic.sendGift(context, contact.getUin(), contact.getPid(), hostWealth,
					TLIMParams.GiftCode.IM_GIFT_WITHOUT_ADDFRIEND, gift, giftNum, new GiftSendCallback(this, contact, gift, context));
		}
		return message;
	}

	public ContactResult createTuiboMessage(String content, String fireMessage, Contact contact) {
		ContactResult chatModel = null;
		Context context = WeldabexApp.getInstance().getApplicationContext();
		// Content is cut to CONTENT_MAX_LENGTH; fireMessage goes into cursor as given.
		chatModel = createChatMessage(
				context,
				20,
				HostUserQueue.getInstance().getUserId(),
				contact,
				StringUtils.truncate(content, CONTENT_MAX_LENGTH),
				fireMessage);
		if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
			ArrayList<ContactResult> list = new ArrayList<ContactResult>();
			list.add(chatModel);
			BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
		}
		return chatModel;
	}

	public ContactResult createRoomMessage(String imageUrl, String bigImageUrl, String userCount, int pageType, int chatRoomId, Contact contact) {
		ContactResult chatModel = null;
		Context context = WeldabexApp.getInstance().getApplicationContext();
		String hostUserId = HostUserQueue.getInstance().getUserId();
		// The message field gets "imageUrl|bigImageUrl|pageType|chatRoomId", e.g.
		// "a.png|b.png|3|12"; retryMessage takes this string apart with
		// ChatImageLogic.getPathPart, so the order must stay in step with it.
		String combined = pageType + "|" + chatRoomId;
		String newformat = imageUrl + "|" + bigImageUrl;
		combined = newformat + "|" + combined;

		// Type 21 sets no detail; the room string goes into message and userCount into cursor.
		chatModel = createChatMessage(context, 21, hostUserId, contact, combined, userCount);
		if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
			ArrayList<ContactResult> list = new ArrayList<ContactResult>();
			list.add(chatModel);
			BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
		}
		return chatModel;
	}

	public ContactResult createRoomShareMessage(String content, String imageUrl, String bigImageUrl, String userCount, int pageType,
			int chatRoomId, Contact contact) {
		ContactResult chatModel = null;
		Context context = WeldabexApp.getInstance().getApplicationContext();
		String hostUserId = HostUserQueue.getInstance().getUserId();
		// Builds the same room string as createRoomMessage, but here the truncated content goes
		// into detail.
		String combined = pageType + "|" + chatRoomId;
		String newformat = imageUrl + "|" + bigImageUrl;
		combined = newformat + "|" + combined;

		chatModel = createChatMessage(context, 22, hostUserId, contact, StringUtils.truncate(content, CONTENT_MAX_LENGTH), combined, userCount);
		if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
			ArrayList<ContactResult> list = new ArrayList<ContactResult>();
			list.add(chatModel);
			BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
		}
		return chatModel;
	}

	/**
	 * Builds a type 5 card whose detail is "userId|type|nickname|value|count|info|1", with cursor
	 * set to the STRANGER filter value. A count of 0 or less is written as 1, e.g. cardCount 0
	 * gives "...|value|1|info|1". The created record is not returned.
	 */
	public void sendStrangerCard(String cardUserId, int cardType, int cardCount, String cardNickname, int cardValue, String cardInfo,
			String userId, Contact contact) {
		// 数量不大于0时按1处理
		String content = cardUserId + "|" + cardType + "|" + cardNickname + "|" + cardValue + "|" + (cardCount <= 0 ? 1 : cardCount)
				+ "|" + cardInfo + "|1";
		Context context = WeldabexApp.getInstance().getApplicationContext();
		ContactResult chatModel = createChatMessage(context, 5, userId, contact, content, "" + ContactFilterType.STRANGER.getValue());
		if (!WeldabexApp.getInstance().chatScreenResumed && UserAccountLogic.isSameUser(contact)) {
			ArrayList<ContactResult> list = new ArrayList<ContactResult>();
			list.add(chatModel);
			BroadcastManager.getInstance(context).sendMessageReceived(list, 125);
		}
	}

	/**
	 * Only successful records in code 1 or 10 are checked. If more than 60000 ms have passed since
	 * the start time, a MessageTimeoutTask is submitted to the lele manager. Example: timestamp
	 * 1,000,000 and now 1,061,000 gives 61,000 and submits; exactly 60,000 does not.
	 */
	public void checkSendTimeout(Context context, ContactResult cm) {
		if ((cm != null) && cm.isSuccess() && (cm.getCode() == 1 || cm.getCode() == 10)) {
			long sendTime = cm.getTimestamp();
			if (cm.getCode() == 10) {
				Long lastTime = lastReadTimes.get(cm.getToken());
				if (lastTime != null && lastTime.longValue() != 0L) {
					sendTime = lastReadTimes.get(cm.getToken()).longValue();
				}
			}
			// 超过一分钟仍未发出
			if (DateUtil.getNowMillis() - sendTime > 60000L) {
				if (notifier == null) {
					notifier = UploadManager.getInstance(context);
				}
				WeldabexApp.getInstance().getLeleManager().submit(new MessageTimeoutTask(this, cm));
			}
		}
	}

	/**
	 * Detail is split on '|' and parts 0, 1 and 2 go to mLat, mLng and address. Missing parts stay
	 * "" after the caught exception is logged, so "30.1|120.2" opens with an empty address. The
	 * activity is started in every case.
	 */
	public void showLocation(Context context, String nickname, ContactResult cm) {
		if (cm != null) {
			String[] parts = cm.getDetail().split("\\|");
			String address = "";
			String lat = "";
			String lng = "";
			try {
				lat = parts[0];
				lng = parts[1];
				address = parts[2];
			} catch (Exception e) {
				AppLog.log(LOG_TAG, "showLocation is chatModel.getContent() ! " + cm.getDetail());
				e.printStackTrace();
			}
			Intent intent = new Intent(context, TLLocationActivity.class);
			intent.putExtra("mType", AppConstants.LocationMode.SHOW);
			intent.putExtra("locationType", 1006);
			intent.putExtra("mLat", lat);
			intent.putExtra("mLng", lng);
			intent.putExtra("mNickname", nickname);
			intent.putExtra("address", address);
			// The cast on the next line needs context to be an Activity; the slide-in transition
			// is applied right after the start.
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
		}
	}

	/**
	 * Uin "10000" always counts as a friend. Any other contact counts only if its stored copy,
	 * looked up by uin, local uin and pid, has a relation value that, used as an ordinal, maps to
	 * FRIEND. Each true result also shows the tip dialog; a null contact gives false with no
	 * dialog.
	 */
	public boolean isAlreadyFriend(Context context, Contact contact) {
		if (contact != null) {
			String userId = contact.getUin();
			if ("10000".equals(userId)) {
				CustomDialogManager.showTipsDialog(context, context.getResources().getString(R.string.isAlreadFriend));
				return true;
			}
			Contact savedContact = ContactService.getInstance().getContactModelByKey(userId, contact.getLocalUin(), contact.getPid());
			if (savedContact != null) {
				ContactFilterType relation = EnumUtil.getEnumByOrdinal(ContactFilterType.class, savedContact.getRelation().getValue());
				if (ContactFilterType.FRIEND.equals(relation)) {
					CustomDialogManager.showTipsDialog(context, context.getResources().getString(R.string.isAlreadFriend));
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Acts only when cm is non-null and isSuccess() is false: code 3 (read) is set on the record
	 * and in the store by token, and true is returned; otherwise returns false without changes.
	 */
	public boolean markRead(String userId, long sessionId, ContactResult cm) {
		boolean flag = false;
		if ((cm != null) && !cm.isSuccess()) {
			cm.setCode(3);
			ChatMessageManager.getInstance().setMessageState(userId, sessionId, cm.getToken(), 3);
			return true;
		}

		return flag;
	}

	/**
	 * 成为好友 默认添加的通知。
	 */
	public ContactResult createFriendMessage(Contact model) {

		// The notice is built with page 10, code 2, success false, a token signed from the
		// contact's uin, an adjusted current time and empty message and cursor; it is neither
		// saved nor sent here.
		return createTuiboMessageFriend(
				ServerKeyUtil.signWithTimestamp(model.getUin()),
				ResourcesUtil.getString2(WeldabexApp.getInstance().getApplicationContext(), R.string.We_are_friends),
				model,
				10,
				2,
				DateUtil.getNowMillisAdjusted(true),
				"",
				false,
				"");
	}

	/**
	 * A null model yields an empty ContactResult rather than null. userid goes into message and
	 * filterType into cursor.
	 */
	public ContactResult createTuiboMessageFriend(String token, String content, Contact model, int page, int code, long timestamp, String userid,
			boolean isSuccess, String filterType) {
		ContactResult tlChatModel = new ContactResult();
		if (model != null) {
			tlChatModel.setToken(token);
			tlChatModel.setDetail(content);// 普通文本
			tlChatModel.setContact(model);
			tlChatModel.setPage(page);// 类型
			tlChatModel.setCode(code);// 发送状态
			tlChatModel.setTimestamp(timestamp);// 时间
			tlChatModel.setMessage(userid);
			tlChatModel.setSuccess(isSuccess);
			tlChatModel.setCursor(filterType);
		}
		return tlChatModel;
	}

	/**
	 * Passes the cursor and 10 to getMessagesPage and sorts a non-empty result with
	 * ItemComparator; a null result is returned as is, and the elapsed time is logged.
	 */
	public List<ContactResult> loadChatHistory(String userId, long sessionId, long cursor) {
		long start = System.currentTimeMillis();

		List<ContactResult> outContactList = ChatMessageManager.getInstance().getMessagesPage(userId, sessionId, cursor, 10);

		if ((outContactList != null) && (outContactList.size() > 0)) {
			Collections.sort(outContactList, new ItemComparator());
		}

		long totalTime = System.currentTimeMillis() - start;
		AppLog.log(LOG_TAG, "获取聊天记录花费" + totalTime + "毫秒");

		return outContactList;
	}

	public void sendMessagesAsync(ArrayList<GiftGiveItem> selectList, final Contact contact, final String userID, final int pageType, Handler giftHandler) {
		// send messages
		startSendThread(selectList, pageType, contact, userID, giftHandler);
	}

	private void startSendThread(final ArrayList<GiftGiveItem> selectList, final int pageType, final Contact contact, final String userId, final Handler giftHandler) {
		// Building and sending happen in MessageListBuildTask on a new thread, which also receives
		// giftHandler.
		new Thread(new MessageListBuildTask(this, selectList, contact, pageType, userId, giftHandler)).start();
	}

	/**
	 * Makes one code-1 record per selected gift, none of them saved or sent here. Detail is
	 * "name*count" and cursor "wealthValue|giftId", e.g. "Rose*3" and "50|8", the layout
	 * sendGiftMessage parses on retry. A null list or contact returns null.
	 */
	public List<ContactResult> buildMessagesFromList(ArrayList<GiftGiveItem> selectList, final int pageType, final Contact contact, final String userId) {
		List<ContactResult> composeList = null;

		if ((selectList != null) && (contact != null)) {
			composeList = new ArrayList<ContactResult>();
			for (GiftGiveItem model : selectList) {
				long giftId = model.giftId;

				Gift gift = GiftService.getInstance().getGiftById(giftId);
				String detail = gift.getName() + "*" + model.giftCount;
				String message = gift.getImagePath();// 礼物图片
				String cursor = model.wealthValue + "|" + giftId;

				ContactResult chatModel = new ContactResult();
				chatModel.setSuccess(true);
				chatModel.setDetail(detail);
				chatModel.setContact(contact);
				chatModel.setPage(pageType);
				chatModel.setCode(1);
				chatModel.setTimestamp(DateUtil.getNowMillisAdjusted(true));
				chatModel.setMessage(message);
				chatModel.setCursor(cursor);
				chatModel.setToken(ServerKeyUtil.signWithTimestamp(userId));
				composeList.add(chatModel);
			}

		}
		return composeList;
	}

	/**
	 * Codes 7 and 9 pick the giver or receiver wording from isSender; 14 and 15 use one text for
	 * both; any other code gives "".
	 */
	public String getGiftTipText(Context context, int code, boolean isSender) {
		String text = "";
		switch (code) {
		case 7:// 成功
			text = (isSender ? ResourcesUtil.getString2(context, R.string.giveGiftTips)
					: ResourcesUtil.getString2(context, R.string.getGiftTips));// 成功的
			break;
		case 9:// 赠送礼物后加好友成功
			text = (isSender ? ResourcesUtil.getString2(context, R.string.giveGiftAddFriend)
					: ResourcesUtil.getString2(context, R.string.getGiftAddFriend));
			break;
		case 14:// 拒绝接收，退回礼物和墙裂
			text = ResourcesUtil.getString2(context, R.string.rejectGift);
			break;
		case 15:// 签到仅能接受粉丝礼物
			text = ResourcesUtil.getString2(context, R.string.notAcceptableGift);// 签到仅能接受粉丝礼物
			break;
		default:
			break;
		}
		return text;
	}

	public boolean isSameContact(Contact contactA, Contact contactB) {
		// Both contacts must be non-null and match on uin and pid.
		return (contactB != null) && (contactA != null) && contactB.getUin().equals(contactA.getUin())
				&& (contactB.getPid() == contactA.getPid());
	}

	/**
	 * The placeholder has code 0, so getStatusText shows no label; it gets no token, and its time
	 * comes from cm or from the adjusted current time.
	 */
	public ContactResult createPlaceholderMessage(Contact contact, ContactResult cm) {
		ContactResult cm2 = new ContactResult();
		cm2.setPage(1);
		cm2.setDetail("");
		cm2.setMessage("");
		cm2.setCode(0);
		cm2.setSuccess(true);
		cm2.setContact(contact);
		if (cm != null) {
			cm2.setTimestamp(cm.getTimestamp());
		} else {
			cm2.setTimestamp(DateUtil.getNowMillisAdjusted(true));
		}

		return cm2;
	}

	public void showWaiting(Context context) {
		ProgressDialogHelper.show(context, ResourcesUtil.getString2(context, R.string.please_watting), false, true);
	}

	/**
	 * Writes the friendly time and shows it for position 0 or when the gap from the previous item
	 * reaches DateUtil's default; otherwise hides it. If the previous item is missing, its time
	 * stays 0 for the gap check. Returns true when shown, and also when sendTime is null and
	 * nothing changes.
	 */
	public boolean updateTimeView(int position, List<ContactResult> chatmodellist, ContactResult cm, TextView sendTime) {
		long lastMsgTime = 0;
		boolean timeFlag = true;
		if (sendTime != null) {
			long curTime = cm.getTimestamp();
			sendTime.setText(DateUtil.formatFriendlyTime(curTime));
			int lastPos = position - 1;
			// 显示发消息时间
			if ((chatmodellist.size() - 1 >= lastPos) && (lastPos >= 0)) {
				try {
					ContactResult lastCm = chatmodellist.get(lastPos);
					if (lastCm != null) {
						lastMsgTime = lastCm.getTimestamp();
					}
				} catch (Exception e) {

				}
			}
			// 这两条消息时间间隔足够大时 显示时间
			if (position == 0) {
				sendTime.setVisibility(View.VISIBLE);
				timeFlag = true;
			} else if (DateUtil.isTimeGapAtLeastDefault(lastMsgTime, curTime)) {
				sendTime.setVisibility(View.VISIBLE);
				timeFlag = true;
			} else {
				sendTime.setVisibility(View.GONE);
				timeFlag = false;
			}
		}
		return timeFlag;
	}

	/**
	 * Uses the shared lastMessageTime, so calls must come in order and each pass must begin at
	 * position equal to size to set the baseline. A later position returns itself and moves the
	 * baseline when its gap reaches the default, otherwise -1. Example: size 5, position 5 sets
	 * the baseline; position 6 a moment later returns -1.
	 */
	public int resolveTimeSlot(int position, int size, ContactResult cm) {

		long v = cm.getTimestamp();
		if (position == (0 + size)) {
			lastMessageTime = cm.getTimestamp();
		} else if (DateUtil.isTimeGapAtLeastDefault(lastMessageTime, v)) {
			// 时间是否显示？
			lastMessageTime = cm.getTimestamp();
			return position;
		} else {
			return -1;
		}
		return position;
	}

	/**
	 * Ceiling division with a page size of 0 or less treated as 1 and a result of at least 1: (10,
	 * 25) gives 3, (10, 20) gives 2, (10, 0) gives 1, and (0, 7) gives 7.
	 */
	public long computePageCount(long pagersize, long countNum) {
		pagersize = pagersize <= 0 ? 1 : pagersize;
		long pageCount = countNum / pagersize;
		// 算第几页第几条
		if ((countNum % pagersize) != 0) {
			pageCount += 1;
		}
		if (pageCount <= 0) {
			pageCount = 1;
		}
		return pageCount;
	}

	/**
	 * Creates and dispatches a new picture message from cm's detail and cursor, then shows the
	 * success text if that returned a record, otherwise the failure text.
	 */
	public void showSendResult(Context context, Contact contact, ContactResult cm) {
		ToastUtils.showToast(context, createPictureMessage(context, contact, cm.getDetail(), cm.getCursor()) != null ? ResourcesUtil.getString2(context, R.string.sendSuccess) : ResourcesUtil.getString2(context, R.string.sendFailed));
	}

	/**
	 * Rebuilds the message with the create method for its type, so it gets a new token, timestamp
	 * and rate check. Types 3 and 6 and unlisted types give null. A text retry also removes the
	 * chat's draft.
	 */
	public ContactResult retryMessage(Context context, Contact contact, ContactResult cm) {
		ContactResult model = null;
		String userId = HostUserQueue.getInstance().getUserId();
		switch (cm.getPage()) {
		case 1:
			model = createTextMessage(context, cm.getDetail(), userId, contact);

			break;
		case 2:
			model = createPictureMessage(context, contact, cm.getDetail(), cm.getCursor());
			break;

		case 3:
			model = null;
			break;

		case 4:
			model = createLocationMessage(context, contact, cm.getDetail());
			break;

		case 5:
			model = createContactMessage(context, contact, cm.getDetail(), cm.getCursor());
			break;

		case 6:
			model = null;
			break;

		case 7:
			// Cursor is passed as giftMsg and detail as giftSendInfo, matching
			// "wealthValue|giftId" and "name*count" from buildMessagesFromList. On a non-blank
			// result the original record is returned, not a new one.
			String giftRs = sendGiftMessage(context, contact, cm.getCursor(), cm.getDetail());
			if (StringUtils.isNotBlank(giftRs)) {
				model = cm;
			} else {
				model = null;
			}

			break;

		case 20:
			model = createTuiboMessage(cm.getDetail(), cm.getCursor(), contact);
			break;
		case 21:
		case 22:
			// The message field holds the room string built by createRoomMessage or
			// createRoomShareMessage; the parts are read back from it and passed into the matching
			// create method.
			String combined = cm.getMessage();
			String chatRoomImageUrl = ChatImageLogic.getPathPart(4, false, combined);
			String chatRoomBigImageUrl = ChatImageLogic.getPathPart(1, false, combined);
			int chatPageTpye = NumberUtil.parseInt(ChatImageLogic.getPathPart(2, false, combined));
			int chatRoomId = NumberUtil.parseInt(ChatImageLogic.getPathPart(3, false, combined));
			if (cm.getPage() == 21) {
				model = createRoomMessage(chatRoomImageUrl, chatRoomBigImageUrl, cm.getCursor(), chatPageTpye, chatRoomId, contact);
			} else if (cm.getPage() == 22) {
				model = createRoomShareMessage(cm.getDetail(), chatRoomImageUrl, chatRoomBigImageUrl, cm.getCursor(), chatPageTpye, chatRoomId, contact);
			}
			break;
		default:
			break;
		}

		return model;
	}

	public void sendInBackground(final Context context, final Contact contact, final int userCode, final String giftId, final int pageType, final boolean stranger, final String msgId) {
		new Thread(new ChatEntryTask(this, userCode, contact, giftId, stranger, msgId, pageType, context)).start();
	}

	/**
	 * When ret2 is false a placeholder record for the contact is saved with false as the notify
	 * argument.
	 */
	void saveLocalMessage(boolean ret2, Contact contact) {
		if (!ret2) {
			ContactResult cm2 = createPlaceholderMessage(contact, null);
			ChatMessageManager.getInstance().saveMessageWithNotify(cm2, false);
		}
	}

	void clearConversation(boolean ret, int userCode, Contact contact) {
		// History for the contact is removed only when ret is true and userCode is 0.
		if (ret && (userCode == 0)) {
			ChatMessageManager.getInstance().removeHistoryItem(contact.getUin(), contact.getPid());
		}
	}

	/**
	 * Leaving a chat: input that is not blank is kept as the chat's draft and shown in the recent
	 * chats; blank input drops the draft the chat had (isDraft).
	 */
	public void saveLocalMessage(Context context, Contact contact, int chatType, String text, int messageCount,
			boolean isDraft, String draftText) {
		if (contact == null) {
			return;
		}
		// The placeholder supplies the draft's timestamp and is the record broadcast in both
		// branches.
		ContactResult draft = createPlaceholderMessage(contact, null);
		if (StringUtils.isNotBlank(text)) {
			// Text equal to the saved draftText leads to no save and no broadcast.
			if (!text.equals(draftText)) {
				DraftMsgQueue.getInstance().saveDraft(contact.getPid(), contact.getUin(), text, draft.getTimestamp());
				draft.setDetail(text);
				BroadcastManager.getInstance(context).sendChatDraftResult(draft);
			}
		} else if (isDraft) {
			DraftMsgQueue.getInstance().removeDraft(contact.getPid(), contact.getUin());
			BroadcastManager.getInstance(context).sendChatDraftResult(draft);
		}
	}

	public boolean hasChatRecord(Contact contact) {
		if ((contact != null) && (ChatMessageManager.getInstance().findHistoryItem(contact.getUin(), contact.getPid()) != null)) {
			return true;
		}
		return false;

	}

	/**
	 * Maps a TLIMParams message type to the page codes used by createChatMessage, e.g. MSG_GIFT
	 * gives 7 and MSG_EXPRESSION 19; video and any type not listed keep 1.
	 */
	public int toMsgCode(int msgTypeValue) {
		int type = 1;
		TLIMParams.MsgType messageType = TLIMParams.MsgType.Enumeration(msgTypeValue);
		switch (messageType) {
		case MSG_IMAGE:
			type = 2;
			break;
		case MSG_VOICE:
			type = 3;
			break;
		case MSG_VIDEO:
			AppLog.log(LOG_TAG, "视频类型...现在没有");
			break;
		case MSG_LOCATION:
			type = 4;
			break;
		case MSG_CONTACT:
			type = 5;
			break;
		case MSG_GIFT:
			type = 7;
			break;
		case MSG_SNAP_PICTURE:
			type = 6;
			break;
		case MSG_IMAGE_TEXT:
			type = 13;
			break;
		case MSG_NEWS:
			type = 16;
			break;
		case MSG_ROOM:
			type = 17;
			break;
		case MSG_EXPRESSION:
			type = 19;
			break;
		case MSG_TUIBO:
			type = 20;
			break;
		case MSG_COMPLEX:
			type = 249;
			break;
		default:
			break;
		}
		return type;
	}

	/**
	 * Opens a fresh rate window on the next checkSendRate call; warned is left as it is.
	 */
	public void resetClickCount() {
		clickCount = 0;
		clickWindowStart = 0;
	}

	/**
	 * Null or empty input is returned unchanged; otherwise ServerUrlUtils builds the full emoticon
	 * URL from it.
	 */
	public String resolveEmoUrl(String emoUrl) {
		if (!StringUtils.isNullOrEmpty(emoUrl)) {
			emoUrl = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.EMO_API_URL, emoUrl);
		}

		return emoUrl;
	}

	public boolean getPending() {
		return pending;
	}

	public void setPending(boolean pending) {
		this.pending = pending;
	}

	public boolean getBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public float getMaxBubbleWidth() {
		return maxBubbleWidth;
	}

	/**
	 * Until this is called with a positive width, computeVoiceBubbleWidth returns 0 for
	 * non-negative inputs.
	 */
	public void setMaxBubbleWidth(float maxBubbleWidth) {
		this.maxBubbleWidth = maxBubbleWidth;
	}

	/**
	 * Returns the part before the first '|'; a null content is caught, logged and gives "".
	 */
	public String getVoiceFileName(String content) {
		String path = "";
		try {
			path = content.split("\\|")[0];
		} catch (Exception e) {
			AppLog.log(LOG_TAG, "getVoiceFileName");
			e.printStackTrace();
		}
		return path;
	}

}
