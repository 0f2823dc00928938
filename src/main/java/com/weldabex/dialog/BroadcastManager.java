/*
 * Sends the app's internal broadcasts. Each public method builds an Intent with a fixed action
 * string and extras, then passes it to sendAppBroadcast, which limits delivery to this app's own
 * package. Receivers match on these action strings and read extras by these exact keys, so
 * renaming a key or action breaks them with no error. One shared instance holds the Context from
 * the first getInstance call. sendSynchronous, sendCommentTuibo and sendImageCutOk also touch a
 * cache, a preference or the log before sending.
 */
package com.weldabex.dialog;

import android.content.Context;
import android.content.Intent;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.lele.news.SessionHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;
import com.weldabex.module.model.RoomInfo;
import com.weldabex.module.mysetting.ContactSyncCache;
import com.weldabex.module.user.DeviceInfo;
import com.weldabex.utils.AppLog;

import java.util.ArrayList;
import java.util.HashMap;

public class BroadcastManager {

	protected static final String TAG = "BroadcaseManager";

	/**
	 * Plain int codes from 1 to 5. The send methods copy whatever int they are given into the
	 * intent without checking it against these.
	 */
	public static final int ACTION_ADD = 1;
	public static final int ACTION_DELETE = 2;
	public static final int ACTION_UPDATE = 3;
	public static final int ACTION_BLOCK = 4;
	public static final int ACTION_UNBLOCK = 5;

	/**
	 * Created lazily by the first getInstance call and kept for the life of the process.
	 */
	private static BroadcastManager instance = null;

	private Context context = null;

	private BroadcastManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's context is stored, and later context arguments are ignored. An
	 * Activity passed first therefore stays referenced for as long as the instance exists.
	 */
	public static BroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new BroadcastManager(context);
		}
		return instance;
	}

	/**
	 * setPackage restricts delivery to receivers in this app's package, so the contacts and
	 * messages carried in the extras go to no other app.
	 */
	private void sendAppBroadcast(Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
	 * 广播修改联系人的信息
	 * 
	 * @param contact
	 */
	public void sendContactUpdate(Contact contact, int actionType) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.update_contactevent");
		// The contact goes under "contactModel" and the code under "actionType", copied as given.
		// For example, ACTION_DELETE arrives as 2.
		intent.putExtra("contactModel", contact);
		intent.putExtra("actionType", actionType);
		sendAppBroadcast(intent);
	}

	/**
	 * 广播好友表更新
	 * 
	 * @param contact
	 */
	public void sendFriendAdded(Contact contact) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.friend");
		intent.putExtra("contactModel", contact);
		sendAppBroadcast(intent);
	}

	/**
	 * 广播新的消息提醒
	 * 
	 * @param msgs
	 */
	public void sendNewFriendEvent(ContactResult msgs, int type) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.new_friendevent");
		// The extra key is "chatModel" even though it holds a single ContactResult, the same key
		// the send-message broadcasts use.
		intent.putExtra("chatModel", msgs);
		intent.putExtra("type", type);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送切图完成的广播
	 */
	public void sendImageCutOk(int comeFrom,
			ArrayList<HashMap<String, String>> mapPaths) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.imgCutOk");
		// The key is spelled "comefrom" in lower case, and the list of path maps goes under
		// "mapPaths".
		intent.putExtra("comefrom", comeFrom);
		intent.putExtra("mapPaths", mapPaths);
		AppLog.log(TAG, "发送切图完成的广播");
		sendAppBroadcast(intent);
	}

	/**
	 * 更新ModelList广播
	 * 
	 * @param contact
	 */
	public void sendContactModelChanged(Contact contact, boolean isNewFriend) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.contactModel_change");
		intent.putExtra("contactModel", contact);
		intent.putExtra("isNewFriend", isNewFriend);
		sendAppBroadcast(intent);
	}

	/**
	 * 同步联系人广播
	 * 
	 * @param contact
	 */
	public void sendSynchronous(Contact contact) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.synchronous");
		// The contact is not put in the intent. Receivers get it from ContactSyncCache, so it is
		// cached before the broadcast is sent; the recent chats take it at once.
		ContactSyncCache.getInstance().cacheContact(contact);
		// Runs after the contact is cached and before the broadcast, so anything syncNames does
		// synchronously is finished when receivers are called.
		SessionHelper.getInstance().syncNames();
		sendAppBroadcast(intent);
	}

	/**
	 * 发送消息通知
	 * 
	 * @param chatModel
	 * @param msgType
	 */
	public void sendMessageReceived(ArrayList<ContactResult> chatModel,
			int msgType) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.message_receiveevent");
		// The whole list travels under "chatModel", and the message type under "msgType".
		intent.putExtra("chatModel", chatModel);
		intent.putExtra("msgType", msgType);
		sendAppBroadcast(intent);
	}

	/**
	 * <p>
	 * 摇一摇和快车道<br>
	 * type = 6<br>
	 * upstatu = 8
	 */
	public void sendSnapEvent(boolean isOnDestory) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.mysnapevent");
		// Every snap event carries the same fixed type and upstatu values; the only extra that
		// varies per call is the onDestory flag.
		intent.putExtra("type", 6);
		intent.putExtra("upstatu", 8);
		intent.putExtra("onDestory", isOnDestory);
		sendAppBroadcast(intent);
	}

	/**
	 * 摇一摇或进入退出正在说话界面是否保持屏幕常亮 true 改变 false 不改变
	 */
	public void sendKeepScreenOn(boolean iskeep) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.keepScreenOnOrNot");
		// The key is "isKeepOn" and holds the caller's boolean unchanged.
		intent.putExtra("isKeepOn", iskeep);
		sendAppBroadcast(intent);
	}

	/**
	 * 加载乐淘列表
	 */
	public void sendReloadLetaoList(int type, int position) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.reloadletaolistaction");
		intent.putExtra("type", type);
		intent.putExtra("position", position);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送消息广播
	 */
	public void sendOnSendMessage(ContactResult chatModels) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.onsendmessageaction");
		intent.putExtra("chatModel", chatModels);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送多条消息广播
	 */
	public void sendOnSendMessageMany(ArrayList<ContactResult> chatModels) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.onsendmessage_many_action");
		intent.putExtra("chatModel", chatModels);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送消息草稿广播
	 */
	public void sendChatDraftResult(ContactResult chatModels) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.onlechatdraftresult");
		intent.putExtra("chatModel", chatModels);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送消息历史记录消息广播
	 */
	public void sendHistoryListMessage(LeleHistoryItem messageItem) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.onhistorylistmessageaction");
		intent.putExtra("msgHistoryItem", messageItem);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送输入事件广播
	 */
	public void sendInputEvent(String uin) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.isinputevent");
		// The extra key is "isinput", but its value is the uin string passed in, not a boolean.
		intent.putExtra("isinput", uin);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送转播成功广播
	 */
	public void sendForwardSuccess() {
		// The Intent(String) constructor sets the action directly, and no extras are attached.
		Intent intent = new Intent("com.weldabex.module.forword_tuibo_success");
		sendAppBroadcast(intent);
	}

	/**
	 * 发送消息状态广播
	 */
	public void sendMessageState(ArrayList<ContactResult> chatModels) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.message_stateevent");
		// The message-state broadcasts use the plural key "chatModels", while the send-message
		// broadcasts use "chatModel".
		intent.putExtra("chatModels", chatModels);
		sendAppBroadcast(intent);
	}

	/**
	 * 删除推播
	 * 
	 * @param article_id
	 */
	public void sendDeleteTuibo(String article_id) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.deletetuibo");
		intent.putExtra("article_id", article_id);
		sendAppBroadcast(intent);
	}

	/**
	 * 聊天界面消息状态广播
	 * 
	 * @param chatModels
	 */
	public void sendMessageStateInChat(ArrayList<ContactResult> chatModels) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.message_state_inchatevent");
		intent.putExtra("chatModels", chatModels);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送角标更新广播 <br>
	 * isShowNum:是否显示数字 <br>
	 * isExit:是否退出
	 */
	public void sendBadgeUpdate(int tag, int count, boolean isAdd,
			boolean isShowNum) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.badgeevent");
		intent.putExtra("Tag", tag);
		intent.putExtra("Count", count);
		intent.putExtra("isIncrement", isAdd);
		intent.putExtra("isShowNum", isShowNum);
		// sendBadgeUpdate and sendBadgeExit share one action, and receivers tell them apart by
		// isExit, which is false here and true in sendBadgeExit.
		intent.putExtra("isExit", false);
		sendAppBroadcast(intent);
	}

	/**
	 * 退出主页循环更新消息广播
	 */
	public void sendBadgeExit() {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.badgeevent");
		// Only isExit is set, so a receiver that reads Tag, Count or the flags on this intent gets
		// its own default values.
		intent.putExtra("isExit", true);
		sendAppBroadcast(intent);
	}

	/**
	 * 追评广播
	 */
	public void sendCommentTuibo() {
		// The comment_flag preference is written before the broadcast, so the state is recorded
		// even if no receiver is registered at that moment. Nothing in this class resets it.
		CommonPreferences.getInstance().putBoolean("comment_flag", true);
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.commenttuibo");
		sendAppBroadcast(intent);
	}

	/**
	 * 语音播放广播
	 * 
	 * @param playType
	 */
	public void sendVoicePlaying(String voiceContent, int playType) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.voiceplaying_event");
		intent.putExtra("voiceContent", voiceContent);
		intent.putExtra("playType", playType);
		sendAppBroadcast(intent);
	}

	/**
	 * 更新广播
	 * 
	 * @param isLoad
	 */
	public void sendUpdate(int isLoad) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.update");
		intent.putExtra("isload", isLoad);
		sendAppBroadcast(intent);
	}

	/**
	 * 退出聊天界面
	 * 
	 * @param contact
	 */
	public void sendExitMessageChat(Contact contact) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.exitmessagechatevent");
		intent.putExtra("isExit", true);
		// With a null contact, only isExit is sent. uin, pid and hostKey are then absent, and
		// hostKey would hold the contact's local uin.
		if (contact != null) {
			intent.putExtra("uin", contact.getUin());
			intent.putExtra("pid", contact.getPid());
			intent.putExtra("hostKey", contact.getLocalUin());
		}
		sendAppBroadcast(intent);
	}

	/**
	 * 发送房间收藏广播
	 */
	public void sendRoomCollect(int collect, RoomInfo roomInfo) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.room_collect");
		// The collect value travels under the generic key "type", and the RoomInfo under "room".
		intent.putExtra("type", collect);
		intent.putExtra("room", roomInfo);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送关注广播
	 */
	public void sendPubFollow(Contact c, int type) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.pub_follow");
		intent.putExtra("contact", c);
		intent.putExtra("type", type);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送表情广播
	 */
	public void sendEmo(int emoid, int type) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.emo");
		intent.putExtra("emoid", emoid);
		intent.putExtra("type", type);
		sendAppBroadcast(intent);
	}

	/**
	 * 文件下载中广播
	 * 
	 * @param url
	 * @param emoid
	 * @param size
	 */
	public void sendDownloadFileEvent(String url, int emoid, int size,
			int downStatu) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.download_file_event");
		intent.putExtra("url", url);
		// The size argument travels under the key "process", and emoid under the capitalised key
		// "emoId".
		intent.putExtra("process", size);
		intent.putExtra("downStatu", downStatu);
		intent.putExtra("emoId", emoid);
		sendAppBroadcast(intent);
	}

	/**
	 * 取消下载文件广播
	 * 
	 * @param url
	 * @param emoid
	 * @param size
	 */
	public void sendDownloadFileEventCancel(String url, int emoid, int size,
			int downStatu, String cancel) {
		Intent intent = new Intent();
		// Shares the download action with sendDownloadFileEvent. The extra "cancel" string is the
		// only thing that separates a cancel from a progress update.
		intent.setAction("com.weldabex.module.download_file_event");
		intent.putExtra("url", url);
		intent.putExtra("process", size);
		intent.putExtra("downStatu", downStatu);
		intent.putExtra("emoId", emoid);
		intent.putExtra("cancel", cancel);
		sendAppBroadcast(intent);
	}

	/**
	 * 退出下载
	 */
	public void sendExitDownloadFile() {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.exit_download_file_event");
		sendAppBroadcast(intent);
	}

	/**
	 * 发送换号广播返回结果
	 */
	public void sendSwitchResult() {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.onswitchresult");
		sendAppBroadcast(intent);
	}

	/**
	 * 发送在线设备结果广播
	 */
	public void sendOnlineDeviceResult(
			ArrayList<DeviceInfo> chatInfoModel) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.onlinedeviceresult");
		// The list of DeviceInfo goes under the key "chatInfoModel".
		intent.putExtra("chatInfoModel", chatInfoModel);
		sendAppBroadcast(intent);
	}

	/**
	 * Uses the same "contactModel" key as the other contact broadcasts, but the action code goes
	 * under "type" instead of "actionType".
	 */
	public void sendContactChanged(Contact chatInfoModel, int action) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.oncontactchanged");
		intent.putExtra("contactModel", chatInfoModel);
		intent.putExtra("type", action);
		sendAppBroadcast(intent);
	}

	/**
	 * 授权关系改变通知
	 * 
	 */
	public void sendAuthChange(String uin) {
		Intent intent = new Intent();
		intent.setAction("com.weldabex.module.onauthchange");
		// Only the uin whose authorisation changed is sent. Receivers must look up any further
		// state themselves.
		intent.putExtra("uin", uin);
		sendAppBroadcast(intent);
	}

}
