package com.weldabex.module.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.weldabex.common.CommonPreferences;
import com.weldabex.common.global.MessageLogic;
import com.weldabex.dialog.NotificationHelper;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.mysetting.WelcomeActivity;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.JsonUtil;
import com.weldabex.utils.PushQueue;
import com.weldabex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives push-service callbacks. Bind and unbind results are saved through PushLogic, and the
 * tag callbacks are only logged.
 */
public class GPushMessageReceiver extends FrontiaPushMessageReceiver {

	private static final String TAG = "GPushMessageReceiver";

	/**
	 * 绑定请求的结果回调。绑定成功时保存 userId 和 channelId。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码，0 表示绑定成功
	 * @param appid
	 *            应用的 appid
	 * @param userId
	 *            推送服务返回的 userId
	 * @param channelId
	 *            推送服务返回的 channelId
	 * @param requestId
	 *            本次绑定请求的 requestId
	 * @return 无返回值
	 */
	@Override
	public void onBind(Context context, int errorCode, String appid, String userId, String channelId, String requestId) {
		AppLog.log(TAG, "onBind" + " errorCode=" + errorCode + " appid=" + appid + " userId=" + userId + " channelId=" + channelId + " requestId=" + requestId);
		// A failed bind stores nothing, so any earlier bind state and token stay as they were.
		if (errorCode == 0) { // Bind Success
			PushLogic.saveBindState(true, userId, channelId);
		}
	}

	/**
	 * 接收推送的消息。type_taolepush 为 1 时按会话消息处理，为 2 时在通知栏显示。
	 * 
	 * @param context
	 *            上下文
	 * @param message
	 *            推送的消息内容
	 * @param customContent
	 *            自定义内容
	 * @return 无返回值
	 */
	@Override
	public void onMessage(Context context, String message, String customContent) {
		AppLog.log(TAG, "message=\"" + message + "\" customContentString=" + customContent);

		if (StringUtils.isNotBlank(message)) {
			// Type defaults to 1. A message that is not valid JSON, lacks type_taolepush, or has a
			// non-integer value there is still handled as an app message.
			int type = 1;
			try {
				JSONObject messageJsonObject = new JSONObject(message);
				if (messageJsonObject.has("type_taolepush"))
					type = messageJsonObject.getInt("type_taolepush");
			} catch (JSONException e1) {
				e1.printStackTrace();
				AppLog.log(TAG, "解析推送消息失败");
			}
			if (type == 1) { // 应用自己的消息
				ContactResult model = JsonUtil.parseWeldabexPush(message);
				// When isAppInBackground is true, the parsed model goes to MessageLogic as a
				// one-element list. Otherwise only an unread notification is shown.
				if (CacheManager.getInstance().isAppInBackground(context)) {
					ArrayList<ContactResult> contactResults = new ArrayList<ContactResult>();
					contactResults.add(model);
					MessageLogic.processReceived(contactResults);
				} else {
					NotificationHelper.showUnreadNotification(model);
				}
			} else if (type == 2) { // 百度推送服务
				AppLog.log(TAG, "百度推送服务起来啦");
				// Type 2 is shown only while isAutoLogin is true. Any type other than 1 or 2 is
				// dropped without a log line.
				if (CommonPreferences.getInstance().getBoolean("isAutoLogin", false)) {
					AppLog.log(TAG, "通知栏显示");
					PushModel model = PushModel.parse(message);
					NotificationHelper.showPushNotification(model);
				}
			}
		}
		// This runs on every callback, including blank messages and ignored types.
		PushQueue.savePushTasks();
	}

	/**
	 * 通知被点击时打开欢迎页。
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            通知标题
	 * @param description
	 *            通知内容
	 * @param customContent
	 *            自定义内容
	 * @return 无返回值
	 */
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContent) {
		AppLog.log(TAG, "通知点击 title=\"" + title + "\" description=\"" + description + "\" customContent=" + customContent);
		// NEW_TASK is required because a receiver's context is not an Activity. SINGLE_TOP reuses
		// WelcomeActivity if it is already on top. The extra key is how the opened activity can
		// tell that the launch came from a notification click.
		Intent intent = new Intent(context, WelcomeActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("push_notif_click", true);
		context.startActivity(intent);
	}

	/**
	 * setTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            设置成功的tag
	 * @param failTags
	 *            设置失败的tag
	 * @param requestId
	 *            请求的id
	 * @return 无返回值
	 */
	@Override
	public void onSetTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		AppLog.log(TAG, "onSetTags" + " errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId);
	}

	/**
	 * delTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param sucessTags
	 *            成功删除的tag
	 * @param failTags
	 *            删除失败的tag
	 * @param requestId
	 *            请求的id
	 * @return 无返回值
	 */
	@Override
	public void onDelTags(Context context, int errorCode, List<String> sucessTags, List<String> failTags, String requestId) {
		AppLog.log(TAG, "onDelTags" + " errorCode=" + errorCode + " sucessTags=" + sucessTags + " failTags=" + failTags + " requestId=" + requestId);
	}

	/**
	 * listTags() 的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码
	 * @param tags
	 *            当前应用设置的所有tag。
	 * @param requestId
	 *            请求的id
	 * @return 无返回值
	 */
	@Override
	public void onListTags(Context context, int errorCode, List<String> tags, String requestId) {
		AppLog.log("GPushMessageReceiver", "onListTags" + " errorCode=" + errorCode + " tags=" + tags);
	}

	/**
	 * 解绑定的回调函数。
	 * 
	 * @param context
	 *            上下文
	 * @param errorCode
	 *            错误码，0 表示解绑定成功
	 * @param requestId
	 *            请求的id
	 * @return 无
	 */
	@Override
	public void onUnbind(Context context, int errorCode, String requestId) {
		AppLog.log(TAG, "onUnbind" + " errorCode=" + errorCode + " requestId = " + requestId);
		// Unbinding clears only the flag. The stored userId and channelId are kept, because
		// saveBindState writes them only when bound.
		if (errorCode == 0) {
			// 解绑定成功
			PushLogic.saveBindState(false, null, null);
		}
	}

}
