/*
 * Holds the chat screen's message state and turns user actions and incoming Intents into outgoing
 * chat messages. The single-message send methods build a ContactResult through ChatLogic and pass
 * it to the hosting TLLeleChatActivity with dispatchEvent(0, ...), which forwards it to the chat
 * fragment. Because getActivity casts the constructor's context, that context must be the chat
 * activity. History loading and read-status flushing run as jobs on the app's lele manager, and
 * their callbacks share the loading flags and page counters kept here. cancelTasks stops whichever
 * of those jobs is still running.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.FolderType;
import com.weldabex.common.global.MessageLogic;
import com.weldabex.database.greendao.Gift;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.GiftService;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.gift.GiftLogic;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.GiftGiveItem;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AccountUtil;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.TimeUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.MessageEditTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatDataLogic {
	
	/**
	 * The values are not unique: TYPE_D and TYPE_P are both 3, TYPE_C and TYPE_Q are both 2, and
	 * TYPE_L and TYPE_A are both 10. A switch cannot use both names of a pair as case labels.
	 */
	public static final int TYPE_B = 0;
	public static final int TYPE_O = 1;
	public static final int TYPE_C = 2;
	public static final int TYPE_D = 3;
	public static final int TYPE_P = 3;
	public static final int TYPE_E = 4;
	public static final int TYPE_F = 5;
	public static final int TYPE_G = 7;
	public static final int TYPE_H = 8;
	public static final int TYPE_I = 9;
	public static final int TYPE_L = 10;
	public static final int TYPE_M = 11;
	public static final int TYPE_N = 12;
	public static final int TYPE_Q = 2;
	public static final int TYPE_A = 10;
	
	public static final String KEY_SHARE_TYPE = "key-share-type";
	public static final String KEY_SHARE_IMAGES = "key-share-images";
	
	public static final String KEY_CONTACT_MODEL = "ContactModel";
	public static final String KEY_OPEN_TYPE = "OpenType";
	public static final String KEY_FORWARDING_MODEL = "forwardingModel";
	public static final String KEY_CHAT_MODEL = "key-chatModel";
	
	private static final String TAG = "TLChatDataLogic";
	
	/**
	 * loadHistory starts a page job only while this is true and isLoading is false.
	 */
	public boolean canLoadMore = true;
	
	public boolean isLoading = false;
	
	/**
	 * Set by loadMessages to the time the load was submitted.
	 */
	long lastLoadTime = 0;
	
	public boolean touchLocked = false;
	
	/** Set when a contact is picked from this chat, cleared when messages arrive. */
	public boolean reloadPending = false;
	
	/** Cleared by the first message sent from this screen. */
	public boolean isFirstSend = true;
	
	int historyFlag = 1;
	
	/**
	 * The page requested by the latest loadHistory call, always basePageIndex + 1 at submit time;
	 * for example, basePageIndex 3 requests page 4.
	 */
	int pageIndex = 1;
	
	/**
	 * The last page loaded. loadHistory requests the page after it; a load that returns rows
	 * moves it on.
	 */
	int basePageIndex = pageIndex;
	
	/**
	 * Must be a TLLeleChatActivity, because getActivity casts it.
	 */
	Context context = null;
	
	Contact localUser;
	
	Contact remoteUser;
	
	private TLLeleChatActivity activity = null;
	
	Gift selectedGift = null;
	
	/**
	 * Kept only so cancelTasks can stop the read-status job started by flushAndMarkRead.
	 */
	private JobContext<Void> clearTask = null;
	
	/**
	 * Shared by loadMessages and loadHistory, so each submit replaces the reference and only the
	 * latest history job can be cancelled.
	 */
	private JobContext<List<ContactResult>> historyTask = null;
	
	/**
	 * Filled by updateTimeIndex; timeVisible maps a list position to whether a time header is
	 * shown there.
	 */
	private List<Integer> timeIndexes = new ArrayList<Integer>();
	private SparseArray<Boolean> timeVisible = new SparseArray<Boolean>();
	private List<ContactResult> messages = new ArrayList<ContactResult>();
	
	/**
	 * lastTimeText and lastTimeMillis carry the previous item's time from one updateTimeIndex call
	 * to the next.
	 */
	private String lastTimeText = null;
	private long lastTimeMillis = 0;
	
	/**
	 * Passed both to GiftLogic.sendGift and to the insufficient-money dialog, so both report gift
	 * results back through this object.
	 */
	private GiftLogic.GiftSendCallback giftListener = new GiftPanelListener(this);
	
	public ChatDataLogic(Context context, Contact localUser, Contact remoteUser) {
		this.context = context;
		this.localUser = localUser;
		this.remoteUser = remoteUser;
	}
	
	/**
	 * Builds the filter for the six module actions that this chat's handlers below consume; the
	 * caller registers the receiver.
	 */
	public IntentFilter createFilter() {
		IntentFilter taxusFilter = new IntentFilter();
		taxusFilter.addAction("com.weldabex.module.synchronous");
		taxusFilter.addAction("com.weldabex.module.onnewnotify_sysmsg");
		taxusFilter.addAction("com.weldabex.module.message_state_inchatevent");
		taxusFilter.addAction("com.weldabex.module.message_receiveevent");
		taxusFilter.addAction("com.weldabex.module.isinputevent");
		taxusFilter.addAction("com.weldabex.module.mysnapreturnevent");
		return taxusFilter;
	}
	
	/**
	 * Fills the local user's uin2 with the base directory plus the user-audio folder for its
	 * relation, but only when uin2 is null or empty; an existing value is kept.
	 */
	public void ensureAudioPath() {
		if(localUser != null) {
			String uin2 = localUser.getUin2();
			ContactFilterType relation = localUser.getRelation();
			String basePath = SdFileUtil.getInstance().getBaseDirectory();
			if(StringUtils.isNullOrEmpty(uin2)) {
				String uin2Path = basePath + SdFileUtil.getInstance().getFolderPath(relation, FolderType.FOLDER_USER_AUDIO);
				localUser.setUin2(uin2Path);
			}
		}
	}
	
	public void loadMessages(Handler handler) {
		// isLoading stays true until something resets it. While it is set, loadHistory only stops
		// the refresh spinner.
		isLoading = true;
		// The handler parameter is not used; results come back through ChatListLoadCallback.
		lastLoadTime = DateUtil.getNowMillis();
		historyTask = WeldabexApp.getInstance().getLeleManager().submit(new ChatHistoryLoadTask(this), new ChatListLoadCallback(this));
	}
	
	
	/**
	 * Runs on a plain new thread rather than the lele manager, so cancelTasks cannot stop it.
	 */
	public void sendFileAsync(String filePath, Handler handler) {
		new Thread(new LoadChatRecordsTask(this, filePath, handler)).start();
	}
	
	public void onStatusChanged(Intent data) {
		// The extras must hold a ContactResult under "chatModel"; if it is missing, rMsg is null
		// and rMsg.getToken() throws.
		int statu = data.getExtras().getInt("statu");
		int upStatu = data.getExtras().getInt("upstatu");
		ContactResult rMsg = (ContactResult) data.getExtras().get("chatModel");
		String token = rMsg.getToken();
		long timestamp = rMsg.getTimestamp();
		int page = rMsg.getPage();
		String detail = rMsg.getDetail();
		String uin = localUser.getUin();
		long userId = localUser.getPid();
		// Status 6 with upstatus 8 stores the "time" extra as text with the detail. Status 7
		// clears both stored fields and refreshes the row only when snapCount is 1 or less:
		// snapCount 1 gives 0 and refreshes, while snapCount 3 gives 2 and does not. Any other
		// status does nothing.
		if (statu == 6 && upStatu == 8) {
			String time = data.getExtras().getLong("time") + "";
			ChatMessageManager.getInstance().updateMessageContent(uin, userId, token, timestamp, page, detail, time);
		} else if (statu == 7) {
			if (data.getExtras().getInt("snapCount") - 1 <= 0) {
				getAdapter().updateMessage(statu, rMsg);
				AppLog.log(TAG, "执行刷新");
			}
			ChatMessageManager.getInstance().updateMessageContent(uin, userId, token, timestamp, page, "", "");
		}
	}
	
	public void handleSystemNotice(Intent data) {
		String rJson = data.getStringExtra("result");
		TLLeleChatActivity activity = getActivity();
		try {
			JSONObject rMsg = new JSONObject(rJson);
			int cmd = rMsg.getInt("cmd");
			TLIMParams.CMD loginCmd = TLIMParams.CMD.MOBILE_IM_PHONE_NUM_LOGIN;
			// Only the new-system-notice command is handled. subCmd 0 only logs. subCmd 1 acts
			// only when the reported uin equals the local user's uin.
			if (cmd == TLIMParams.CMD.MOBILE_IM_SYS_NOTIC_NEW.VALUE) {
				int subCmd = rMsg.getInt("subCmd");
				if (subCmd == 0) {
					AppLog.log(TAG, "资金账户同步");
				} else if (subCmd == 1) {
					String reportedUin = rMsg.getString("uin");
					if (StringUtils.isNotBlank(reportedUin) && localUser.getUin().compareTo(reportedUin) == 0) {
						activity.getChatViewHelper().showTips();
						// The pending reload is removed before it is reposted, so repeated notices
						// leave a single reload 10 s after the latest one.
						activity.getHandler().removeCallbacks(activity.getReloadRunnable());
						activity.getHandler().postDelayed(activity.getReloadRunnable(), 10000);
					}
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is logged together with the raw text and otherwise ignored.
			rJson = "新的系统消息错误：" + rJson;
			AppLog.log(TAG, rJson);
			e.printStackTrace();
		}
	}
	
	public String processSendCode(int respCode, ContactResult request, ContactResult instance) {
		// Any response code other than 0 sends nothing and returns "".
		if(respCode == 0) return handleAction(request, instance);
		return "";
	}
	
	
	/**
	 * Chooses the resend path from instance's page value. Pages 1, 2, 4 and 5 take their content
	 * from request's detail and, for 2 and 5, its cursor. Page 7 sends a gift, and page 16 resends
	 * request as is. Other pages are ignored. Only page 7 can return a non-empty result.
	 */
	private String handleAction(ContactResult request, ContactResult instance) {
		int currentPage = instance.getPage();
		switch(currentPage) {
			case 1:
				String text = request.getDetail();
				sendTextMessage(text, instance);
				break;
			case 2:
				String picUrl = request.getDetail();
				String imageJson = request.getCursor();
				sendImageMessage(picUrl, imageJson, instance);
				break;
			case 4:
				String content = request.getDetail();
				sendLocationMessage(content, instance);
				break;
			case 5:
				String fileName = request.getDetail();
				String jsonString = request.getCursor();
				sendGiftMessageInternal(fileName, jsonString, instance);
				break;
			case 7:
				// The cursor must be "count|id"; for example, "3|1024" sends 3 of gift 1024, and
				// "0|1024" sends 1 because counts below 2 become 1. A cursor without "|" makes
				// array[1] throw. A blank id sends nothing.
				String jsonIds = request.getCursor();
				String[] array = jsonIds.split("\\|");
				String giftCount = array[0];
				String giftId = array[1];
				if(StringUtils.isNotBlank(giftId)) {
					int count, convertCount = NumberUtil.parseInt(giftCount);
					long convertId = NumberUtil.parseLong(giftId);
					count = convertCount > 1 ? convertCount : 1;
					// The sender's balance is read from HostUserQueue as text and parsed before it
					// is handed to GiftLogic.sendGift.
					long currentMoney = NumberUtil.parseLong(HostUserQueue.getInstance().getHostMoney());
					selectedGift = GiftService.getInstance().getGiftById(convertId);
					return (String) GiftLogic.sendGift(context, localUser.getUin(), localUser.getPid(), currentMoney, TLIMParams.GiftCode.IM_GIFT_WITHOUT_ADDFRIEND, selectedGift, count, giftListener);
				}
				break;
			case 16:
				request.setContact(localUser);
				ChatLogic.getInstance().sendMessage(request, localUser);
				getActivity().dispatchEvent(0, request);
				break;
			default:
				break;
		}
		return "";
	}
	
	public void sendTextMessage(String text, ContactResult instance) {
		ContactResult chatModel = ChatLogic.getInstance().createTextMessage(context, text, remoteUser.getUin(), localUser);
		getActivity().dispatchEvent(0, chatModel);
	}
	
	public void sendImageMessage(String filePath, String imageJson, ContactResult instance) {
		ContactResult chatModel = ChatLogic.getInstance().createChatMessage(context, 2, remoteUser.getUin(), localUser, filePath, "0", imageJson);
		getActivity().dispatchEvent(0, chatModel);
	}
	
	/**
	 * Sends a contact card through sendGiftMessageInternal; a null contact sends nothing.
	 */
	public void sendContactMessage(Contact contact, ContactResult instance) {
		if (contact != null) {
			// The display name comes from UserHelper, which resolves it from the contact's uin and
			// nickname.
			String username = UserHelper.resolveNickName(contact.getUin(), contact.getNickName());
			int level = 0;
			if (contact.getProfile() != null) {
				level = contact.getProfile().getLevel();
			}
			// Payload is "uin|pid|name|level", with level 0 when the contact has no profile.
			// The relation value goes in the second argument.
			String uin = contact.getUin() + "|" + contact.getPid() + "|" + username + "|" + level;
			sendGiftMessageInternal(uin, contact.getRelation().getValue() + "", instance);
		}
	}
	
	public void sendGiftMessageInternal(String uin, String userId, ContactResult instance) {
		// Every message built here has kind 5, with uin and userId as its two content strings,
		// whatever they hold.
		ContactResult chatModel = ChatLogic.getInstance().createChatMessage(context, 5, remoteUser.getUin(), localUser, uin, userId);
		getActivity().dispatchEvent(0, chatModel);
	}
	
	public void sendEmoticonMessage(EmoFace emotion, ContactResult instance) {
		ContactResult chatModel = ChatLogic.getInstance().createChatMessage(context, 19, remoteUser.getUin(), localUser, emotion);
		getActivity().dispatchEvent(0, chatModel);
	}
	
	public void sendSnapMessage(String content, int snapCount, ContactResult instance) {
		ContactResult chatModel = ChatLogic.getInstance().createChatMessage(context, 3, remoteUser.getUin(), localUser, content, snapCount, "0");
		getActivity().dispatchEvent(0, chatModel);
	}
	
	public void sendAudioFile(String filePath, ContactResult instance) {
		// An empty path, or a file that is not on storage, shows a toast and sends nothing.
		if (StringUtils.isNullOrEmpty(filePath) || !SdFileUtil.getInstance().fileExists(filePath)) {
			ToastUtils.showToast(context, context.getResources().getString(R.string.photo_is_not_exist), ToastUtils.DURATION_SHORT);
		} else {
			ContactResult chatModel = ChatLogic.getInstance().createChatMessage(context, 6, remoteUser.getUin(), localUser, filePath, "8''", "0");
			getActivity().dispatchEvent(0, chatModel);
		}
	}
	
	/**
	 * Adds each message to the adapter, scrolls to the end through reload, and then hands the list
	 * to ChatLogic. The cast requires an ArrayList; a null list skips the adapter loop but still
	 * reaches dispatchMessages.
	 */
	public void sendMessageList(List<ContactResult> messages) {
		if (messages != null) {
			for (int i = 0; i < messages.size(); i++) {
				getAdapter().addMessage(messages.get(i));
			}
		}
		getActivity().reload();
		ChatLogic.getInstance().dispatchMessages(context, localUser, (ArrayList<ContactResult>) messages, true);
	}
	
	public void sendInputText(MessageEditTextView txtContent, ContactResult instance) {
		// Whitespace-only input is ignored. The text that is sent is untrimmed, so "  hi " is sent
		// as "  hi ".
		if (!StringUtils.isNullOrEmpty(txtContent.getText().toString().trim())) {
			String content = txtContent.getText().toString();
			// Over 400 by GB2312 length, the text stays in the field and only a toast is shown.
			// Otherwise the field is cleared before sending.
			if (StringUtils.getGb2312Length(content) > 400) {
				String message = ResourcesUtil.getString2(context, R.string.message_too_long);
				ToastUtils.showToast(context, message, ToastUtils.DURATION_SHORT);
				return;
			}
			txtContent.getText().clear();
			sendTextMessage(content, instance);
		}
	}
	
	public void sendLocation(Intent data, ContactResult instance) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				double latitude = extras.getDouble("myLat", -1);
				double longitude = extras.getDouble("myLng", -1);
				String myAddress = extras.getString("myAddress");
				// The payload is "lat|lng|address", for example "31.2|121.5|addr". Missing
				// coordinates become -1, and a missing address becomes the text "null" through
				// string concatenation.
				String location = latitude + "|" + longitude;
				location = location + "|" + myAddress;
				sendLocationMessage(location, instance);
			}
		}
	}
	
	public void sendLocationMessage(String location, ContactResult instance) {
		ContactResult chatModel = ChatLogic.getInstance().createChatMessage(context, 4, remoteUser.getUin(), localUser, location);
		getActivity().dispatchEvent(0, chatModel);
	}
	
	public void flushAndMarkRead(int topPosition) {
		// Without a local user nothing is flushed. The job result reaches SendReadStatusCallback
		// together with topPosition.
		if (localUser == null) return;
		clearTask = WeldabexApp.getInstance().getLeleManager().submit(new FlushPendingMessagesTask(this), new SendReadStatusCallback(this, topPosition));
	}
	
	public void handlePickedPhotos(Intent data, Handler handler) {
		if (data != null) {
			Bundle extras = data.getExtras();
			if (extras != null) {
				// "result-data" must be an ArrayList of picked entries. The waiting dialog opens before
				// the async processing starts.
				ArrayList<GPhotoPickEntry> photos = (ArrayList<GPhotoPickEntry>) extras.get("result-data");
				if (photos != null && photos.size() > 0) {
					ChatLogic.getInstance().showWaiting(context);
					ChatImageLogic.processPickedPhotosAsync(photos, localUser, handler);
				}
			}
		}
	}
	
	public void handleContactPicked(Intent data, ContactResult instance) {
		if (data != null && data.getExtras() != null) {
			Bundle extras = data.getExtras();
			// The "model" extra must be a Contact; if it is absent, contact is null and
			// sendContactMessage sends nothing.
			Contact contact = (Contact) extras.get("model");
			sendContactMessage(contact, instance);
		}
	}
	
	public void handleForwardResult(Intent data) {
		if (data != null && data.getExtras() != null) {
			Bundle extras = data.getExtras();
			Contact contact = (Contact) extras.get("model");
			ContactResult chatModel = (ContactResult) extras.get("forwardingModel");
			// Success is judged only by retryMessage returning non-null; the toast text is chosen
			// from that.
			String result = ChatLogic.getInstance().retryMessage(context, contact, chatModel) != null ? ResourcesUtil.getString2(context, R.string.sendSuccess) : ResourcesUtil.getString2(context, R.string.sendFailed);
			ToastUtils.showToast(context, result);
		}
	}
	
	/**
	 * Parses the gift result in "result". Success only logs. Codes that set match forward the
	 * parsed gift list with cmd 14, or cmd 15 for the blacklist code. The stranger,
	 * insufficient-money and reported codes are handled here and send nothing. A JSON error also
	 * forwards with cmd 14, and userInfo is then null if parsing failed before it was built.
	 */
	public void handleGiftResult(Intent data, ContactResult instance, Handler handler) {
		boolean match = false;
		int cmd = 14;
		String rJson = data.getStringExtra("result");
		Contact userInfo = null;
		try {
			JSONObject rMsg = new JSONObject(rJson);
			int errcode = rMsg.getInt("error");
			if (errcode == TLIMParams.GiftCode.IM_GIFT_GIVE_SUCCESS.VALUE) {
				AppLog.log(TAG, "送礼成功");
			} else {
				long destid = rMsg.getLong("destid");
				int destpid = rMsg.getInt("destpid");
				userInfo = new Contact();
				userInfo.setUin(String.valueOf(destid));
				userInfo.setPid(destpid);
				userInfo.setLocalUin(AccountUtil.getCurrentUin());
				switch(TLIMParams.GiftCode.Enumeration(errcode)) {
					case IM_GIFT_IS_NOT_CHARM_GIFT:
					case IM_GIFT_GIVE_FAILD:
					case IM_GIFT_NO_HAVE_THIS_GIFT:
					case IM_GIFT_GIVE_GIFT_IN_GAME:
					case IM_GIFT_WITH_ADDFRIEND:
					case IM_GIFT_WITHOUT_ADDFRIEND:
						match = true;
						break;
					case IM_GIFT_IN_BLACKLIST:
						cmd = 15;
						match = true;
						break;
					case IM_GIFT_NOT_THIS_GIFT:
						AppLog.log(TAG, "赠送礼物：" + ResourcesUtil.getString2(context, R.string.notThisGift));
						match = true;
						break;
					case IM_GIFT_IS_NOT_FRIEND:
						ContactResult unfriendlyMessage = new ContactResult();
						unfriendlyMessage.setTimestamp(DateUtil.getNowMillisAdjusted(true));
						unfriendlyMessage.setContact(userInfo);
						MessageLogic.handleStrangerMessage(unfriendlyMessage);
						match = false;
						break;
					case IM_GIFT_NOT_HAVE_ENOUGH_MONEY:
						CustomDialogManager.showGiftInsufficientDialog(context, giftListener);
						match = false;
						break;
					case IM_GIFT_IS_REPORTED:
						long reportTime = 0;
						if(rMsg.has("reportTime")) {
							reportTime = rMsg.getLong("reportTime");
						}
						CustomDialogManager.showUnlockTipsDialog(context, reportTime, true);
						match = false;
						break;
					default:
						match = true;
						break;
				}
			}
		} catch (JSONException e) {
			AppLog.log(TAG, "赠送礼物解析JSON错误：" + rJson);
			e.printStackTrace();
			cmd = 14;
			match = true;
		}
		if(match) {
			ArrayList<GiftGiveItem> sendGiftList = GiftLogic.parseGifts(rJson);
			ChatLogic.getInstance().sendMessagesAsync(sendGiftList, userInfo, remoteUser.getUin(), cmd, handler);
		}
	}
	
	/**
	 * The localUser and remoteUser parameters hide the fields. "isinput" must be "uin|pid". The
	 * bubble shows only when that uin is the given local user's, differs from the remote user's,
	 * and the pid matches.
	 */
	public void handleInputStatus(Intent data, Contact localUser, Contact remoteUser) {
		Bundle bundle = data.getExtras();
		if (bundle != null) {
			String info = bundle.getString("isinput");
			if (StringUtils.isNotBlank(info)) {
				String uin = "";
				int userId = 0;
				try {
					String[] splited = info.split("\\|");
					uin = splited[0];
					userId = NumberUtil.parseInt(splited[1]);
					AppLog.log(TAG, "用户" + uin + "接收到正在输入状态");
					if (localUser != null
							&& (uin.compareTo(localUser.getUin()) == 0)
							&& (uin.compareTo(remoteUser.getUin()) != 0)
							&& userId == localUser.getPid()) {
						ContactResult chatModel = new ContactResult();
						chatModel.setContact(localUser);
						chatModel.setPage(11);
						chatModel.setDetail("inputbubble.gif");
						// The count before adding equals the new item's index, so the list scrolls
						// to the bubble just added.
						int previousIndex = getAdapter().getItemCount();
						getAdapter().addMessage(chatModel);
						getRecyclerView().scrollToPosition(previousIndex);
						Handler handler = new Handler(WeldabexApp.getInstance().getMainLooper());
						// SelectItemRunnable runs 10 s later on the main looper.
						handler.postDelayed(new SelectItemRunnable(this), 10000);
					}
				} catch (Exception e) {
					AppLog.log(TAG, "inputListener-->出现异常！" + info);
					e.printStackTrace();
				}
			}
		}
	}
	
	public SparseArray<Boolean> getTimeVisible() {
		return timeVisible;
	}
	
	/**
	 * Decides whether the item at count shows a time header. For the last fetched item, it
	 * compares with item count - 1 using gap 1 and seeds lastTimeText; this needs fetched of at
	 * least 2, because fetched 1 reads index -1 and throws.
	 */
	private void updateTimeIndex(int count, int fetched, List<ContactResult> chatModels) {
		ContactResult chatModel = chatModels.get(count);
		long currentMillis = chatModel.getTimestamp();
		if (count == fetched - 1) {
			ContactResult nextChatModel = chatModels.get(count - 1);
			boolean gapReached = DateUtil.isTimeGapAtLeast(chatModel.getTimestamp(), nextChatModel.getTimestamp(), 1);
			lastTimeText = TimeUtils.formatTime("yyyy-MM-dd hh:mm", chatModel.getTimestamp());
			if (gapReached) {
				timeVisible.put(count, true);
				timeIndexes.add(count);
			} else {
				timeVisible.put(count, false);
			}
		} else {
			String timeText = TimeUtils.formatTime("yyyy-MM-dd hh:mm", chatModel.getTimestamp());
			// A minute text different from the seeded one shows a header and records its time.
			// Otherwise the item shows a header only after the default gap from lastTimeMillis.
			if (lastTimeText != null && !lastTimeText.equals(timeText)) {
				timeIndexes.add(count);
				timeVisible.put(count, true);
				lastTimeMillis = chatModel.getTimestamp();
				lastTimeText = null;
			} else {
				boolean gapReached = DateUtil.isTimeGapAtLeastDefault(lastTimeMillis, currentMillis);
				if (gapReached) {
					lastTimeMillis = chatModel.getTimestamp();
					// This branch inserts at the front of timeIndexes, while the other branches
					// append.
					timeIndexes.add(0, count);
					timeVisible.put(count, true);
				} else {
					timeVisible.put(count, false);
				}
			}
		}
	}
	
	public void loadHistory(ContactResult chatModel) {
		// When no load can start, only the refresh spinner is stopped.
		if (canLoadMore && !isLoading) {
			isLoading = true;
			pageIndex = basePageIndex;
			pageIndex++;
			historyTask = WeldabexApp.getInstance().getLeleManager().submit(new LoadHistoryTask(this, chatModel), new LoadMoreCallback(this));
		} else {
			getActivity().getSwipeRefreshLayout().setRefreshing(false);
		}
	}
	
	public void cancelTasks() {
		// Only jobs that are not yet done are cancelled, so calling this twice is harmless.
		if (clearTask != null && !clearTask.isDone()) {
			clearTask.cancel();
		}
		if (historyTask != null && !historyTask.isDone()) {
			historyTask.cancel();
		}
	}
	
	/**
	 * Goes through the activity to the fragment, so it works only after the activity's initData
	 * has created the fragment.
	 */
	final LeleChatAdapter getAdapter() {
		return getActivity().getMessageAdapter();
	}
	
	final RecyclerView getRecyclerView() {
		return getActivity().getRecyclerView();
	}
	
	/**
	 * The cast is made once and cached; a context that is not a TLLeleChatActivity throws
	 * ClassCastException on the first call.
	 */
	final TLLeleChatActivity getActivity() {
		if (activity == null) {
			activity = (TLLeleChatActivity) context;
		}
		return activity;
	}
}
