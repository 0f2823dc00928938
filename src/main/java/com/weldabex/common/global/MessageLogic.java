/*
 * Routes chat messages in both directions through static methods. Outgoing records are sorted by
 * their page value: text, location, card, paid-expression and shared messages go straight to
 * ImRequests, while image, voice and snap media are queued on UploadManager. updateSendStatus
 * later sets the stored message's code to 2 or 4 and tells the UI. Incoming records pass through
 * parseReceivedMessage, which drops non-friends and stored duplicates, reshapes the detail for
 * each type and may split one record into several. saveAndNotify then stores sessions and messages
 * and broadcasts them. flowerFriendMode and pendingPrompts pair type 9 and type 10 messages across
 * calls, and the synchronized methods share the class lock.
 */
package com.weldabex.common.global;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldabex.WeldabexApp;
import com.weldabex.common.ImRequests;
import com.weldabex.common.CommonEnums.ContactFilterType;
import com.weldabex.common.CommonEnums.FriendRequestType;
import com.weldabex.database.greendao.Messages;
import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.database.service.ContactService;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.dialog.HostUserQueue;
import com.weldabex.dialog.NotificationHelper;
import com.weldabex.module.R;
import com.weldabex.module.emoface.chargeemo.EmoLogic;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.LeleLogic;
import com.weldabex.module.lele.UserAccountLogic;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.user.FriendInfo;
import com.weldabex.module.user.UserHelper;
import com.weldabex.natives.TLIMParams;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.DownloaderUtil;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ItemComparator;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StrangerUsersUtils;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.UploadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageLogic {
	private static final String TAG = "TLMessageLogic";
	/**
	 * Read only by the type 19 branch of parseReceivedMessage; when false, a paid-expression
	 * message yields no entries, so nothing is saved for it.
	 */
	private static boolean expressionEnabled = true;// 表情开关默认为开

	/**
	 * 消息发送结果返回后更新消息的状态并通知界面
	 * 
	 * @param result
	 * @param token
	 * @param msgId
	 */
	public static void updateSendStatus(int result, String token, String msgId) {
		// A result of 0 sets code 2 and any other value sets code 4; the stored record is changed
		// and broadcast, not re-saved here.
		final Context context = WeldabexApp.getInstance().getApplicationContext();
		// 先查找到这条message
		ContactResult message = ChatMessageManager.getInstance().getMessageById(msgId);
		// If no stored message has this id, the state broadcast is skipped, but the chat-screen
		// broadcast below is still sent.
		if(message != null) {
			// 更改它的状态
			if(result == 0) {
				AppLog.log(TAG, "将消息msgId为："+msgId+"的状态更改为送达");
				message.setCode(2);
			} else {
				AppLog.log(TAG, "将消息msgId为："+msgId+"的状态更改为失败");
				message.setCode(4);
			}
			// 通知UI更改状态
			ArrayList<ContactResult> msgList = new ArrayList<ContactResult>(); 
			msgList.add(message);
			BroadcastManager.getInstance(context).sendMessageState(msgList);
		}
		// 通知聊天界面
		Intent intent = new Intent("com.weldabex.module.onsendmsg");
		intent.putExtra("result", result);
		intent.putExtra("packetId", token);
		context.sendBroadcast(intent);
	}

	/**
	 * 发送一组消息
	 * 
	 * @param sendList
	 */
	public static void sendMessages(ArrayList<ContactResult> sendList) {
		// A null or empty list does nothing; records are sent one by one in list order, each
		// through the full sendMessage dispatch.
		if (sendList != null && sendList.size() > 0) {
			for (ContactResult contactResult : sendList) {
				sendMessage(contactResult);
			}
		}
	}

	/**
	 * 发送单条消息
	 * 
	 * @param record
	 */
	public static void sendMessage(ContactResult record) {
		if(record != null) {
			final Context context = WeldabexApp.getInstance().getApplicationContext();
			// token holds the payload, not the message id; needSend turns false for media that go
			// to the uploader, and a msgType of -1 means no type was chosen, which also blocks the
			// send at the end.
			String token = null;
			boolean needSend = true;
			int messageType = record.getPage();
			int msgType = -1;
			Contact contact = record.getContact();
			// Stays "" when the record has no contact, so the log and the request target an empty
			// uin.
			String friendUin = "";
			if(contact != null) {
				friendUin = contact.getUin();
			}
			AppLog.log(TAG, "给用户："+friendUin+"发送了一条新消息："+"\r\n"+record.getDetail());
			switch (messageType) {
			case 1: // 文字
				msgType = TLIMParams.MsgType.MSG_TEXT.VALUE;
				token = record.getDetail();
				break;
			case 2: // 图片
				msgType = TLIMParams.MsgType.MSG_IMAGE.VALUE;
				String cursor = record.getCursor();
				// A cursor of "1" means the detail already holds a prefix|suffix|width|height
				// path, the same layout parseReceivedMessage builds for received images; otherwise
				// the image is handed to UploadManager and nothing is sent here.
				if(StringUtils.isNotBlank(cursor) && cursor.compareTo("1")==0) {
					String value = record.getDetail();
					// Parts 0, 2 and 3 of that layout are the name, width and height; for
					// "pic|jpg|320|240" the JSON gets name "pic", width 320 and height 240.
					String imageName = ChatImageLogic.getPathPart(0, false, value);
					int width = NumberUtil.parseInt(ChatImageLogic.getPathPart(2, false, value));
					int height = NumberUtil.parseInt(ChatImageLogic.getPathPart(3, false, value));
					token = ImRequests.buildImageInfoJson(imageName, width, height);
				} else {
					needSend = false;
					// 开始上传
					AppLog.log(TAG, "开始上传图片");
					UploadManager manager = UploadManager.getInstance(context);
					manager.enqueue(record);
				}
				break;
			case 3: // 语音
				msgType = TLIMParams.MsgType.MSG_VOICE.VALUE;
				needSend = false;
				// 开始上传
				AppLog.log(TAG, "开始上传语音");
				UploadManager manager = UploadManager.getInstance(context);
				manager.enqueue(record);
				break;
			case 4: // 位置
				msgType = TLIMParams.MsgType.MSG_LOCATION.VALUE;
				token = record.getDetail();
				break;
			case 5: // 名片
				String contactStr = record.getDetail();
				if(StringUtils.isNotBlank(contactStr)) {
					// String.split drops trailing empty fields, so "a|b|c|d|e|f|" counts 6 parts,
					// not 7. Five parts or fewer send a contact card, exactly 7 send a room
					// invite, and 6 or more than 7 leave msgType at -1, so nothing goes out.
					String[] subString = contactStr.split("\\|");
					if (subString.length <= 5) {
						msgType = TLIMParams.MsgType.MSG_CONTACT.VALUE;
						token = JsonUtil.buildContactParam(contactStr);
					} else if(subString.length == 7){
						msgType = TLIMParams.MsgType.MSG_ROOM.VALUE;
						// 房间邀请
						token = JsonUtil.buildRecommendRoomParam(contactStr);
					}
				} else {
					// needSend stays true, but the -1 type stops the request at the final check.
					msgType = -1;
					needSend = true;
				}
				break;
			case 6:
				msgType = TLIMParams.MsgType.MSG_SNAP_PICTURE.VALUE;
				// 开始上传
				AppLog.log(TAG, "上snap传图片");
				UploadManager smanager = UploadManager.getInstance(context);
				smanager.enqueue(record);
				needSend = false;
				break;
			// Pages 7 to 11 are never sent from here; the record is only logged.
			case 7:
				needSend = false;
				break;
			case 8:
				needSend = false;
				break;
			case 9:
				needSend = false;
				break;
			case 10:
				needSend = false;
				break;
			case 11:
				needSend = false;
				break;
			case 19: {
				// 收费表情
				msgType = TLIMParams.MsgType.MSG_EXPRESSION.VALUE;
				// For a paid expression the cursor carries the brand id and the message field
				// carries the expression id; both are parsed to ints before the JSON is built.
				int brandId = NumberUtil.parseInt(record.getCursor());
				int expressionId = NumberUtil.parseInt(record.getMessage());
				token = JsonUtil.buildChargeEmoParam(brandId, expressionId, record.getDetail());
			}
				break;
			case 20:
			case 21:
			case 22:
				msgType = TLIMParams.MsgType.MSG_COMPLEX.VALUE;
				token = JsonUtil.buildShareTuiboMsgText(record);
				break;

			// Any other page is sent as text with the payload still null, because no branch set
			// token.
			default:
				msgType = TLIMParams.MsgType.MSG_TEXT.VALUE;
				break;
			}
			// record.getToken() is the message id used as the packet id, while the local token is
			// the type-specific payload.
			if (needSend && msgType != -1) {
				ImRequests.sendRequest(record.getToken(),msgType, 
						token, friendUin, record.getContact().getPid());
			}
		}
		
	}
	
	/**
	 * 把举报提示转换为一条新的系统消息
	 */
	public static void sendReportTips() {
		// Builds a contact for uin "10000" on pid 1, stores it, and pushes a page 1 text message
		// with code 2 through prepareMessage, so the tip is saved and announced like an incoming
		// message.
		final Context context = WeldabexApp.getInstance().getApplicationContext();
		String detail = ResourcesUtil.getString(context, R.string.reportMsgTips);
		String userId = "10000";
		String macKey =  ServerKeyUtil.getHostKey();
		Contact contact = new Contact();
		contact.setUin(userId);
		contact.setPid(1);
		contact.setLocalUin(macKey);
		contact.setOnlineStatus(1);
		contact.setNickname(FriendRequestType.ADD_FRIEND_AUTH_REQ.toString());
		ContactService.getInstance().updateContact(contact);
		// The message token is a timestamped signature of the uin, so each call makes a new id and
		// the duplicate check never merges two tips.
		String token = ServerKeyUtil.signWithTimestamp(userId);
		long time = DateUtil.getNowMillis();
		ContactResult msg = new ContactResult();
		msg.setToken(token);
		msg.setContact(contact);
		msg.setDetail(detail);
		msg.setSuccess(false);
		msg.setTimestamp(time);
		msg.setCode(2);
		msg.setPage(1);
		prepareMessage(msg);
	}

	/**
	 * 发送欢迎信息
	 * 
	 * @param friend
	 */
	public static void sendWelcomeMessage(Contact friend) {
		// Unlike sendReportTips, this skips prepareMessage and parses directly, since both the
		// contact and the token are already set; the token is signed from the pid, not the uin.
		if(friend != null) {
			ContactService.getInstance().updateContact(friend);
			String token = ServerKeyUtil.signWithTimestamp(""+friend.getPid());
			long time = DateUtil.getNowMillis();
			ContactResult msg = new ContactResult();
			msg.setToken(token);
			msg.setContact(friend);
			msg.setDetail("欢迎光临" + friend.getNickname() + "！");
			msg.setSuccess(false);
			msg.setTimestamp(time);
			msg.setCode(2);
			msg.setPage(1);
			processReceivedMessage(msg);
		}
	}

	/**
	 * 移除重复消息
	 * 
	 * @param packetList
	 * @return
	 */
	public static ArrayList<ContactResult> removeDuplicates(
			ArrayList<ContactResult> packetList) {
		// Two records are duplicates when token, page and timestamp all match; the first is kept
		// and later ones are removed. After a removal, j-- and size-- re-examine the element that
		// moved into slot j. For [A, B, A'] with A' matching A, index 2 is dropped and size
		// becomes 2. The same list is changed in place and returned, and null is returned as null.
		if(packetList != null) {
			int size = packetList.size();
			for (int i = 0; i < packetList.size(); i++) {
				ContactResult record = packetList.get(i);
				for (int j = i + 1; j < size; j++) {
					ContactResult anotherPacketRecord = packetList.get(j);
					if (record.getToken().equals(anotherPacketRecord.getToken())
							&& record.getPage() == anotherPacketRecord.getPage()
							&& record.getTimestamp() == anotherPacketRecord
									.getTimestamp()) {
						packetList.remove(j);
						j--;
						size--;
					}
				}
			}
			// Sorting happens after de-duplication, so the order among equal keys doesn't affect
			// which copy survives.
			Collections.sort(packetList, new ItemComparator());
		}
		return packetList;
	}
	
	
	/**
	 * 处理接收到的消息，保存消息的入口
	 */
	public static void prepareMessage(ContactResult msg) {
		// A missing contact is replaced locally by createLeleAccount to sign the token and update
		// storage, but the message itself keeps a null contact.
		if(msg != null) {
			Contact friend = msg.getContact();
			if (friend == null) {
				friend = UserAccountLogic.createLeleAccount();
			}
			String token = msg.getToken();
			if(StringUtils.isNullOrEmpty(token)) {
				token = ServerKeyUtil.signWithTimestamp(friend.getUin());
				msg.setToken(token);
			}
			// The contact is stored before parsing so the friend and duplicate lookups inside
			// parseReceivedMessage see it.
			ContactService.getInstance().updateContact(friend);
			processReceivedMessage(msg);
		}
	}
	
	/**
	 * 处理接收到的一组消息
	 * @param contactList
	 */
	public static synchronized void processReceived(ArrayList<ContactResult> contactList) {
		// Every record is parsed first and the results are gathered into one list, so a batch
		// becomes a single save and a single broadcast. Empty input saves nothing.
		ArrayList<ContactResult> msgList = new ArrayList<ContactResult>();
		if(contactList != null && contactList.size() > 0) {
			for (ContactResult contactResult : contactList) {
				List<ContactResult> list = parseReceivedMessage(contactResult);
				if(list != null && list.size() > 0) {
					msgList.addAll(list);
				}
			}
			saveAndNotify(msgList);
		}
	}
	
	/**
	 * 处理接收到的消息，保存消息的入口
	 */
	public static void processReceivedMessage(ContactResult msg) {
		// A filtered or deferred message parses to an empty list; saveAndNotify still receives it
		// but skips the notification.
		saveAndNotify(parseReceivedMessage(msg));
	}
	
	/**
	 * 保存消息，并发送广播通知栏显示
	 */
	public static synchronized void saveAndNotify(ArrayList<ContactResult> list) {
		// 保存session
		SessionHelper.getInstance().handleIncoming(list);
		// 保存消息
		long result = ChatMessageManager.getInstance().saveMessages(list);
		// Notifications fire only when the list is non-empty and saveMessages reports a positive
		// count, so a batch whose messages were all stored already shows nothing.
		AppLog.log(TAG, "保存消息的数量："+result+"，msgList的size为："+(list!=null?list.size():0));
		if(list != null && list.size() > 0 && result > 0) {
			AppLog.log(TAG, "消息处理完发送广播通知界面显示");
			// 通知框显示消息
			NotificationHelper.showNotificationForList(list);
			// 聊天框显示消息
			BroadcastManager.getInstance(WeldabexApp.getInstance().getApplicationContext())
				.sendMessageReceived(list, 123);
		}
		
	}
	
	/**
	 * 处理陌生人
	 * @param msg
	 */
	public static void handleStrangerMessage(ContactResult msg) {
		// msg and its contact must be non-null, and the contact lookup must return a contact,
		// since their fields are read without checks.
		Context context = WeldabexApp.getInstance().getApplicationContext();
		String uin = msg.getContact().getUin();
		long nodeId = msg.getContact().getPid();
		String macKey = msg.getContact().getLocalUin();
		Contact friend = ContactService.getInstance().getContactModelByKey(uin, macKey, nodeId);
		msg.setToken(ServerKeyUtil.signWithTimestamp(uin));
		msg.setContact(friend);
		// The incoming message is rewritten into a page 12 notice with a new token and code 2,
		// replacing its original detail.
		msg.setPage(12);
		msg.setDetail("你还不是" + UserHelper.resolveNickName(friend.getUin(),friend.getNickName()) + "好友呦！你可以发送好友验证给TA，或者选择送花交友，直接就可以对TA对送消息。");
		msg.setCode(2);
		friend.setRelation(ContactFilterType.STRANGER);
		
		// 更新缓存中的关系
		ContactService.getInstance().updateContact(friend);
		// The contact is marked as a stranger both in the cache update and in the saved record.
		ContactService.getInstance().saveContact(friend);
		// 从好友列表中移除，并且发送广播
		List<FriendInfo> friendList = WeldabexApp.getInstance().friendList;
		boolean hasDeleted = false;
		// Only the first friend with a matching uin is removed; breaking right after remove keeps
		// the loop from reading past the shortened list.
		if(friendList != null && friendList.size() > 0) {
			int length = friendList.size();
			for (int i = 0; i < length; i++) {
				FriendInfo tmp = friendList.get(i);
				if(tmp.getUin().equals(friend.getUin())) {
					friendList.remove(i);
					hasDeleted = true;
					break;
				}
			}
		}
		// The contact-update broadcast goes out only when an entry was actually removed.
		if(hasDeleted) {
			// 好友列表删除
			BroadcastManager.getInstance(context).sendContactUpdate(friend, 3);
		}
		ArrayList<ContactResult> msgList = new ArrayList<ContactResult>();
		msgList.add(msg);
		saveAndNotify(msgList);
		
	}
	
	
	/**
	 * 收到离线好友消息，解析离线好友消息并保存
	 * 
	 * @param msgText
	 *            好友消息体
	 */
	public static List<LeleHistoryItem> syncMessages(String msgText) {
		// Unlike incoming messages, history items skip parseReceivedMessage, so no friend
		// filtering, de-duplication or detail rewriting is applied; null or empty text returns
		// null.
		List<LeleHistoryItem> dataList = null;
		if (!StringUtils.isNullOrEmpty(msgText)) {
			dataList = LeleHistoryItem.parseRecentContacts(msgText);
			if (dataList != null && dataList.size() > 0) {
				Collections.sort(dataList, new ItemComparator());
				// 1 marks that no time has been seen yet, so the first item's time is taken as is
				// and later items raise it. For times 500, 800 and 700 the saved value is 800; if
				// every item is null, 1 itself is saved.
				long lastTime = 1;
				for (int i = 0; i < dataList.size(); i++) {
					LeleHistoryItem item = dataList.get(i);
					if (item != null) {
						if(lastTime == 1) {
							lastTime = item.getLastTime();
						} else {
							if(item.getLastTime() > lastTime) {
								lastTime = item.getLastTime();
							}
						}
						List<ContactResult> list = item.getMessages();
						if (list != null) {
							// Each item's messages are sorted and inserted one at a time before
							// the conversation item is saved.
							Collections.sort(list, new ItemComparator());
							for (int j = 0; j < list.size(); j++) {
								ContactResult contact = list.get(j);
								ChatMessageManager.getInstance().insertMessage(contact);
							}
						}

						ChatMessageManager.getInstance().saveConversationItem(item);

					}
				}
				// 记录lastTime
				LeleLogic.saveLastSendTime(lastTime);
			}
		}

		return dataList;
	}
	
	/**
	 * 删除消息
	 * @param msg
	 */
	public static void deleteMessage(ContactResult msg){
		// A null message or a message without a contact is ignored.
		if(msg != null) {
			Context context = WeldabexApp.getInstance().getApplicationContext();
			Contact friend = msg.getContact();
			if(friend != null) {
				String uin = friend.getUin();
				long nodeId = friend.getPid();
				String packetId = msg.getToken();
				int status = msg.getCode();
				ArrayList<ContactResult> msgList;
				// Code 3 goes through markAndListMessages, and the list it returns is broadcast;
				// any other code is written to both the message and the conversation item, and
				// only this message is broadcast.
				if(status == 3) {
					msgList = ChatMessageManager.getInstance().markAndListMessages(uin, nodeId, packetId);
					BroadcastManager.getInstance(context).sendMessageStateInChat(msgList);
				} else {
					ChatMessageManager.getInstance().setMessageState(uin, nodeId, packetId, status);
					ChatMessageManager.getInstance().updateItemStatus(uin,
							nodeId, packetId, status);
					msgList = new ArrayList<ContactResult>();
					msgList.add(msg);
					BroadcastManager.getInstance(context).sendMessageStateInChat(msgList);
				}
				// 刷新session
				SessionHelper.getInstance().handleIncoming(msgList);
			}
		}
	}
	
	/**
	 * Each message is handled on its own with deleteMessage, so a null entry is skipped and the
	 * others still go through.
	 */
	public static void deleteMessages(ArrayList<ContactResult> msgList) {
		if(msgList != null) {
			for (int i = 0; i < msgList.size(); i++) {
				ContactResult msg = msgList.get(i);
				deleteMessage(msg);
			}
		}
	}
	
	// 送花交友模式
	public static boolean flowerFriendMode = false;
	// 临时存儲的提示語消息
	static LinkedHashMap<String, ContactResult> pendingPrompts = null;
	/**
	 * 对消息进行解析生成对应的消息类型
	 * 
	 * @param contact
	 *            服务器端传递的消息
	 * @return 解析后的消息列表
	 */
	private static synchronized ArrayList<ContactResult> parseReceivedMessage(ContactResult contact) {
		// Returns a new list that is empty when the input is null, from a non-friend, a stored
		// duplicate or a deferred prompt; otherwise it holds one or more display-ready records.
		ArrayList<ContactResult> msgList = new ArrayList<ContactResult>();
		if (contact != null) {
			AppLog.log(TAG, "makeMsg接收消息：" + contact.toString());
			String friendUin = "";
			// Without a contact, pid 1 and the host key are used, and a negative pid is clamped to
			// 1.
			long friendPassageId = 1;
			String macKey = ServerKeyUtil.getHostKey();
			Contact friend = contact.getContact();
			if (contact.getContact() != null) {
				friendUin = friend.getUin();
				macKey = friend.getLocalUin();
				friendPassageId = friend.getPid();
			}
			if (friendPassageId < 0) {
				friendPassageId = 1;
			}
			
			int messageType = contact.getPage();
			// 处理提示语消息
			if(flowerFriendMode) {
				// Concatenation builds the key; for macKey "k", uin "42" and pid 1 it is "k421",
				// and a prompt is stored under "k42110".
				String flowerKey = macKey + friendUin + friendPassageId;
				AppLog.log(TAG, "送花交友特别处理--->key："+flowerKey);
				// When a prompt is waiting, its timestamp is refreshed and it is posted to the
				// main looper 10 ms later, while this type 9 message continues below and is saved
				// now, so the prompt is shown after it.
				if (messageType == 9) {
					AppLog.log(TAG, "收到送花交友类型消息");
					String exKey = flowerKey + "10";
					ContactResult prompt = null;
					if (pendingPrompts != null) {
						prompt = pendingPrompts.get(exKey);
					}
					if (prompt != null) {
						prompt.setTimestamp(DateUtil.getNowMillis());
						AppLog.log(TAG, "收到送花交友类型消息----->有提示语类型，等待10ms后发送提示语...");
						// 存在提示語消息，則延迟10ms后再保存界面显示
						new Handler(WeldabexApp.getInstance().getMainLooper()).postDelayed(new GiftPromptTask(exKey,prompt), 10);
					} else {
						// 不存在提示语，下次不再特别处理
						AppLog.log(TAG, "收到送花交友类型消息----->没有提示语类型，下次不处理");
						flowerFriendMode =false;
					}
				} else if (messageType == 10) {
					// 存在提示语消息
					AppLog.log(TAG, "收到提示语类型消息");
					if (pendingPrompts == null) {
						pendingPrompts = new LinkedHashMap<String, ContactResult>(10);
					}
					// 先判断是否已存在送花交友类型消息
					String flowerFriendKey = flowerKey + "9";
					ContactResult flowerFriend = pendingPrompts.get(flowerFriendKey);
					if (flowerFriend == null) {
						AppLog.log(TAG, "收到提示语类型消息----->没有送花交友类型，提示语先到，放到map中，等送花交友类型到了之后再处理");
						// 添加提示语消息
						pendingPrompts.put(flowerKey + "10",contact);
						return  msgList;
					} else {
						AppLog.log(TAG, "收到提示语类型消息----->这个条件不成立！！！");
					}
				}
			}
			
			String token = contact.getToken();
			if(StringUtils.isNullOrEmpty(token)) {
				token = ServerKeyUtil.signWithTimestamp(friendUin);
				contact.setToken(token);
			}
			// An empty macKey falls back to the host key and is written back to the contact.
			if(StringUtils.isNullOrEmpty(macKey)) {
	    		macKey = ServerKeyUtil.getHostKey();
	    		friend.setLocalUin(macKey);
	    	}
			
			// Normal friend accounts whose uin is not in the StrangerUsersUtils friend set are
			// dropped with an empty list, except for type 9, which always passes this check.
			if (UserAccountLogic.isNormalFriend(friend) && 9 != messageType && !StrangerUsersUtils.getInstance().isFriend(friendUin)) {
				AppLog.log(TAG, "用户："+friendUin+"还不是好友，不接收消息");
			} else {
				Messages findMsgItem = ChatMessageManager.getInstance().findMessage(friendUin, friendPassageId,
						token);
				// A stored message counts as a duplicate only when uin, pid and token match and
				// its type equals this page, so a reused token with a different type is still
				// kept.
				if (findMsgItem != null && findMsgItem.getMsgType().intValue() == contact.getPage()) {
					// 存在相同的则不重复插入
					AppLog.log(TAG, "有重复消息---->" + contact.getDetail()+" type: "+contact.getPage());
				} else {
					// 根据消息的类型进行不同的处理
					switch (messageType) {
					case 1: // 文字
						msgList.add(contact);
						break;
					case 2: // 图片
						// The cursor "1" set here is what sendMessage checks to resend an image
						// without uploading it again.
						String emoUrl = JsonUtil.toEmoInfoParam(contact.getDetail());
						contact.setDetail(emoUrl);
						contact.setCursor("1");// 标识为微聊的消息
						msgList.add(contact);
						DownloaderUtil.loadImageWithSize(emoUrl, messageType);
						break;
					case 3: // 语音
						AppLog.log(TAG, "接收到语音消息");
						// The converted detail is read as "url|duration": "a|7" gives url "a" and
						// duration "7"; with no "|", tmp[1] throws after url is set, so the
						// duration stays "0"; a null string leaves url null.
						String audoUrl = JsonUtil.toEmoDurationParam(contact.getDetail());
						String url = null,duration = "0";
						try {
							String[] tmp = audoUrl.split("\\|");
							url = tmp[0];
							duration = tmp[1];
						} catch (Exception e) {
							AppLog.log(TAG, "获取语音地址和时间出现问题"+audoUrl);
						}
						contact.setDetail(url);
						contact.setMessage(duration);
						contact.setCursor("1");// 标识为微聊的消息
						msgList.add(contact);
						DownloaderUtil.uploadAudioFile(contact.getContact().getRelation(), url);
						break;
					case 4: // 位置
						msgList.add(contact);
						break;
					case 5: { // 名片
						// The first field of the card string is the uin whose relation is looked
						// up; if the lookup throws, the relation stays STRANGER, and its numeric
						// value is stored in the cursor.
						String contactStr = JsonUtil.toContactParam(contact.getDetail());
						contact.setDetail(contactStr);
						ContactFilterType relationType = ContactFilterType.STRANGER;
						try {
							String[] arr = contactStr.split("\\|");
							String cardUin = arr[0];
							relationType = ContactService.getInstance().getRelationType(cardUin, macKey, friendPassageId);
						} catch (Exception e) {
							AppLog.log(TAG, "取好友关系出现异常");
							e.printStackTrace();
						}
						AppLog.log(TAG, "名片关系-->relationType is " + relationType);
						contact.setCursor(""+ relationType.getValue());
						msgList.add(contact);
					}break;
					case 6:
						// A snap is not added to msgList, so this path doesn't save it; the record
						// is handed to loadImageWithCallback along with its rewritten fields.
						contact.setMessage("8''");
						String snapUrl = JsonUtil.toEmoInfoParam(contact.getDetail());
						contact.setDetail(snapUrl);
						contact.setCursor("1");// 标识为微聊的消息
						DownloaderUtil.loadImageWithCallback(snapUrl, contact);
						break;
					case 7:
						msgList.add(contact);
						break;
					case 9:
						msgList.add(contact);
						break;
					case 10:
						msgList.add(contact);
						break;
					case 12:
						msgList.add(contact);
						break;
					case 13:
						// The HTML record becomes page 1 and may yield up to three kinds of parts:
						// text before the first <img, one image per src match, and text after the
						// first '>'.
						String htmlStr = contact.getDetail().trim();
						contact.setPage(1);
						// 第一步判断消息体最前面是否以文字形式存在

						int partNum = 0;	

						// With no "<img" in the body, no part is added and the message produces
						// nothing.
						int imgIndex = htmlStr.toLowerCase().indexOf("<img");
						if (imgIndex != -1) {
							// This is true only when the img tag does not start the string, that
							// is when imgIndex is greater than 0. The substring stops at the
							// tag and is trimmed, so "hi <img ..." yields the text part
							// "hi".
							if((htmlStr.length() - imgIndex) > 0
									&& (htmlStr.length() - imgIndex) < htmlStr.length()){
								String detailStr = htmlStr.substring(0,imgIndex);
								AppLog.log(TAG, "前面的内容为："+detailStr);
								// partNum set to 2 records that an earlier part exists, so later
								// parts get new tokens signed from the host user id.
								partNum = 2;
								ContactResult msgItem = contact.copy();
								String packetId = ServerKeyUtil.signWithTimestamp(HostUserQueue.getInstance().getUserId());
								msgItem.setToken(packetId);
								msgItem.setDetail(detailStr.trim());
								msgItem.setPage(1);
								msgList.add(msgItem);
							}
							// group() includes the "src=" prefix and the end character; the next
							// lines drop the 5 characters of src=" and the last character. For
							// src="pic.jpg" this gives pic.jpg, so prefix "pic" and suffix "jpg".
							Pattern patImg = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)", Pattern.CASE_INSENSITIVE);
							Matcher matchImg = patImg.matcher(htmlStr);
							String suffix = "";
							while(matchImg.find()) {
								// 图片元素
								String result = matchImg.group();
								String imgResult = result.substring("src=\"".length(),result.length());
								imgResult = imgResult.trim();
								imgResult = imgResult.substring(0, imgResult.length() - 1);
								AppLog.log(TAG, "图片地址为："+imgResult);
								// suffix is declared outside the loop, so an address without a dot
								// keeps an empty prefix and reuses the previous image's suffix.
								int lastIndex = imgResult.lastIndexOf(".");
								String prefix = "";
								if(lastIndex != -1) {
									prefix = imgResult.substring(0,lastIndex);
									suffix = imgResult.substring(lastIndex + 1,imgResult.length());
								}
								int width = 0, height = 0;
								// Width and height are searched from the start of the whole body
								// each time, so every image takes the first width= and height=
								// values found; a missing value leaves 0.
								Pattern patWidth = Pattern.compile("width=\"?(.*?)(\"|>|\\s+)", Pattern.CASE_INSENSITIVE);
								Matcher matchWidth = patWidth.matcher(htmlStr);
								if (matchWidth.find()) {
									String strWidth = matchWidth.group(1).trim();
									width = NumberUtil.parseInt(strWidth);
									AppLog.log(TAG, "宽度："+width);
								}
								Pattern patHeight = Pattern.compile("height=\"?(.*?)(\"|>|\\s+)", Pattern.CASE_INSENSITIVE);
								matchWidth = patHeight.matcher(htmlStr);
								if (matchWidth.find()) {
									String strHeight = matchWidth.group(1).trim();
									height = NumberUtil.parseInt(strHeight);
									AppLog.log(TAG, "高度："+height);
								}	
								// This builds the same prefix|suffix|width|height layout that
								// sendMessage splits, such as "pic|jpg|320|240".
								String imgUrl = prefix + "|" + suffix + "|"+width+"|" + height;
								imgUrl =imgUrl.trim();						
							
								ContactResult msgItem = contact.copy();
								// The first part of the split message keeps the original token;
								// once any part exists, each new image gets a new token.
								if(partNum != 0) {
									partNum++;
									String packetId = ServerKeyUtil.signWithTimestamp(HostUserQueue.getInstance().getUserId());
									msgItem.setToken(packetId);
								}
								msgItem.setCursor("1");// 标识为微聊的消息
								msgItem.setDetail(imgUrl);
								msgItem.setPage(2);
								msgList.add(msgItem);
								partNum++;
								
								DownloaderUtil.loadImageWithSize(imgUrl, messageType);
							}
							
							// The cut is at the first '>' in the body, so for "<img
							// src=\"a.png\">bye" the trailing text is "bye", and with several
							// images any later tags stay in that text.
							if(htmlStr.toLowerCase().indexOf(">") != -1 && (htmlStr.length() -(htmlStr.toLowerCase().indexOf(">") +1)) > 0){
								int lastIndex = htmlStr.toLowerCase().indexOf(">") + 1;
								String detailStr = htmlStr.substring(lastIndex, htmlStr.length());
								AppLog.log(TAG, "后面的内容为："+detailStr);
								ContactResult msgItem = contact.copy();
								if(partNum != 0) {
									String packetId = ServerKeyUtil.signWithTimestamp(HostUserQueue.getInstance().getUserId());
									msgItem.setToken(packetId);
								}
								msgItem.setDetail(detailStr.trim());
								msgItem.setPage(1);
								msgList.add(msgItem);
							}
						}
						break;
					case 16:
						msgList.add(contact);
						break;
					case 17:
						// A type 17 room recommendation is rewritten as a page 5 card marked
						// STRANGER, so it is shown through the card path.
						contact.setDetail(JsonUtil.toRecommendRoomParam(contact.getDetail()));
						contact.setCursor("" + ContactFilterType.STRANGER.getValue());
						contact.setPage(5);
						msgList.add(contact);
						break;
					case 19: {
						// One paid-expression record can expand into several entries; only pages 1
						// and 19 are kept, and anything else returned by the parser is dropped.
						if (expressionEnabled) {
							List<ContactResult> list = JsonUtil.parseChargeEmoMsg(contact);
							if (list != null) {
								for (int i = 0; i < list.size(); i++) {
									ContactResult msg = list.get(i);
									if (msg != null) {
										int msgType = msg.getPage();
										if (msgType == 1) {
											// 文字
											msgList.add(msg);
										} else if (msgType == 19) {
											// 表情
											int expressionId = 0;
											if (StringUtils.isNotBlank(msg.getMessage())) {
												expressionId = NumberUtil.parseInt(msg.getMessage());
											}
											String expressionName = msg.getDetail();
											// The local file path is the encoded expression id
											// followed by its name; if that file is missing,
											// ImageLoader is asked to fetch the download URL with
											// no listener, and the entry is added either way.
											String imagePath = EmoLogic.encodeEmoName("" + expressionId) + expressionName;
											if (!FileUtils.isFile(imagePath)) {
												AppLog.log(TAG, imagePath+ "表情不存在，要去下载");
												// 文件不存在，指定尺寸下载图片
												String imageUrl = EmoLogic.buildEmoDownloadUrl(expressionName, expressionId);
												ImageLoader.getInstance().loadImage(imageUrl, (ImageLoadingListener) null);
											}
											msgList.add(msg);
										}
									}
								}
							}
						}
					}
						break;
					case 20:
					case 21:
					case 22:
						// The parsed complex body supplies page, detail, message and cursor,
						// replacing the wrapper type; if parsing returns null, the message is
						// dropped.
						ContactResult msg1 = JsonUtil.parseMsgComplex(contact.getDetail());
						if (msg1 != null) {
							contact.setPage(msg1.getPage());
							contact.setDetail(msg1.getDetail());
							contact.setMessage(msg1.getMessage());
							contact.setCursor(msg1.getCursor());
							msgList.add(contact);
						}
						break;
					// 249 follows the same replacement as 20 to 22, and a null parse also drops
					// the message.
					case 249:
						String complex = contact.getDetail();
						ContactResult msg = JsonUtil.parseMsgComplex(complex);
						if (msg != null) {
							contact.setPage(msg.getPage());
							contact.setDetail(msg.getDetail());
							contact.setMessage(msg.getMessage());
							contact.setCursor(msg.getCursor());
							msgList.add(contact);
						}
						break;
					// Any other type is saved unchanged.
					default:
						msgList.add(contact);
						break;
					}
				}
			}
		}
		return msgList;
	}
}
