/*
 * Static helpers for chat messages. They turn a message type code into a preview line, tell which
 * codes carry media, store the last send time under a key built by ServerKeyUtil, and read an int
 * extra from an Intent with -1 as the default.
 */
package com.weldabex.module.lele;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;

/**
 * 聊天服务
 */
public class LeleLogic {
	protected static final String TAG = "TLLeleLogic";
	public static final String EXTRA_OPEN_TYPE = "openType";
	
	public static final int REQUEST_CODE = 1001;

	public static final int FLAG_2 = 2;
	public static final int FLAG_4 = 4;
	public static final int FLAG_8 = 8;
	
    /**
     * 获取消息的预览内容
     *
     * @param gerneralType gerneralType
     * @param content 消息内容
     * @return message 消息的预览内容
     */
	public static String getMessagePreview(Context context, int gerneralType, String content) {
		// Types without a case, such as 1 or 8, preview as the raw content. Type 3, for example,
		// yields "[" followed by the voice string and "]".
		String message = content;
		switch (gerneralType) {
		case 2:
			message = "[" + ResourcesUtil.getString2(context, R.string.picture) + "]";
			break;
		case 3:
			message = "[" + ResourcesUtil.getString2(context, R.string.voice) + "]";
			break;
		case 4:
			message = "[" + ResourcesUtil.getString2(context, R.string.tool_location) + "]";
			break;
		case 5:
			message = "[" + ResourcesUtil.getString2(context, R.string.tool_contact) + "]";
			break;
		case 6:
			message = "[" + ResourcesUtil.getString2(context, R.string.tool_snap) + "]";
			break;
		case 7:
			message = "[" + ResourcesUtil.getString2(context, R.string.tool_gift) + "]";
			break;
		case 19:
			message = "[" + ResourcesUtil.getString2(context, R.string.tool_face) + "]";
			break;
		case 20:
		case 21:
		case 22:
			message = "[" + ResourcesUtil.getString2(context, R.string.tuibo) + "]"; // 推播
			break;
		default:
			break;
		}
		return message;
	}

	/**
	 * is media file类型的消息
	 * 
	 * @param fileType 文件类型
	 * @return true/false
	 */
	public static boolean isMediaType(int fileType) {
		// Codes 1 to 6, 19 and 20 to 22 count as media, while 7 and 16 to 18 do not.
		return fileType == 1 || fileType == 2
				|| fileType == 3 || fileType == 4
				|| fileType == 5 || fileType == 6
				|| fileType == 19 || fileType == 20
				|| fileType == 21 || fileType == 22;
	}

	/**
	 * 保存上次发送消息的时间
	 * 
	 * @param lastSendMsgTime The last send msg time
	 */
	public static void saveLastSendTime(long lastSendMsgTime) {
		CommonPreferences.getInstance().putLong(ServerKeyUtil.prependHostKey("lastSendMsgTime"), lastSendMsgTime);
	}
	
	/**
	 * 取得key对应的值，没有时为-1
	 */
	public static int getIntExtraOrDefault(Intent data, String key){
		// -1 is returned for a null Intent, an Intent without extras, or a missing key, so a
		// stored value of -1 reads the same as an absent one.
		int actionTag = -1;
		if(data != null){
			Bundle extras = data.getExtras();
			if(extras != null){
				actionTag = extras.getInt(key, -1);
			}
		}
		return actionTag;
		
	}

}
