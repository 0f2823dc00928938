/*
 * Holds shared state and helpers for the charge emoticon screens: mutable static layout settings,
 * the current state, and the list and state codes. It also provides local paths for a package's
 * emotion.xml, the button look for each state, download URL building, and propagation of a
 * package's state into the static lists of both list fragments. Callers pass these state codes to
 * updateButtonState and notifyEmoStateChanged, so they must match what those lists store.
 */
package com.weldabex.module.emoface.chargeemo;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ServerUrlUtils;

/**
 * 收费表情模块公用逻辑类
 * 
 */
public class EmoLogic {
	private static final String TAG = "TLEmoLogic";
	/** 表情包xml名 */
	private static final String EMOTION_XML_NAME = "emotion.xml";
	
	/**
	 * Global rather than tied to one package; setCurrentState is its only writer in this class.
	 */
	public static int currentState = EmoLogic.STATE_FREE;
	
	public static final int TYPE_ONE = 1;
	public static final int TYPE_TWO = 2;
	
	public static int spanCount = 8; // 列数
	public static int maxEmoCount = 20;
	public static int levelCount = 2; // 层数
	public static int mode = TYPE_ONE; // 表情显示模式
	
	/** Package list types and page sizes of mapi/emoji/packageList. */
	public static final int ALL_TYPE = 0;
	public static final int HOT_TYPE = 1;
	public static final int PAGE_SIZE = 20;
	public static final int HOT_PAGE_SIZE = 10;

	public static final int MODE_LEFT = 10001;
	public static final int MODE_RIGHT = 10002;

	/** 免费状态 */
	public static final int STATE_FREE = 1001;
	/** 添加状态 */
	public static final int STATE_ADD = 1002;
	/** 下载中 */
	public static final int STATE_DOWNLOADING = 1003;
	/** 使用状态 */
	public static final int STATE_USE = 1005;
	/** 移除状态 */
	private static final int STATE_REMOVE = 1006;
	/**
	 * The two private states can only be passed to updateButtonState from inside this class.
	 */
	private static final int STATE_USE_OWNED = 1007;
	
	/**
	 * 获取表情包在本地的目录
	 * @param fileName
	 * @return
	 */
	public static String encodeEmoName(String fileName ) {
		// The returned directory comes from SdFileUtil; the name is not encoded here.
		return SdFileUtil.getInstance().getEmojiDir(fileName);
	}
	
	/**
	 * 获取表情xml配置文件路径
	 * @param emoPath
	 * @return
	 */
	public static String getEmotionXmlPath(String emoPath) {
		// Plain concatenation, so emoPath must end with a separator: "/sd/emo/12/" gives
		// "/sd/emo/12/emotion.xml".
		return  emoPath + EMOTION_XML_NAME;
	}
	
	/**
	 * 本地是否存在表情包xml配置文件
	 * @param emoPath
	 * @return true：存在
	 *         false：不存在
	 */
	public static boolean hasEmotionXml(String emoPath) {
		return FileUtils.isFile(getEmotionXmlPath(emoPath));
	}
	
	/**
	 * 设置当前表情状态
	 * @param state
	 */
	public static void setCurrentState(int state) {
		currentState = state;
	}
	
	/**
	 * 根据状态更新按钮样式
	 * @param state
	 * @param context
	 * @param button
	 */
	public static void updateButtonState(int state, Context context, Button button, ProgressBar progressBar) {
		// Without both views there is nothing to update, so the call is silently ignored.
		if (button == null || progressBar == null){
			return;
		}
		// Every state starts from a visible button and a hidden bar, so only the downloading case
		// has to change visibility.
		button.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		String stateText = "";
		switch (state) {
		case STATE_FREE:
			button.setBackgroundResource(R.drawable.shape_btn_white);
			button.setTextColor(Color.BLACK);
			stateText = ResourcesUtil.getString2(context, R.string.freeText);
			break;
		case STATE_ADD:
			button.setBackgroundResource(R.drawable.shape_button);
			button.setTextColor(Color.WHITE);
			stateText = ResourcesUtil.getString2(context, R.string.addText);
			break;
		case STATE_DOWNLOADING:
			// The downloading state hides the button, restarts the bar at 0 and leaves stateText
			// empty. An unknown code also sets empty text but keeps the old background and color.
			button.setVisibility(View.GONE);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.VISIBLE);
			break;
		case STATE_USE:
			button.setBackgroundResource(R.drawable.shape_button);
			button.setTextColor(Color.WHITE);
			stateText = ResourcesUtil.getString2(context, R.string.useText);		
			break;
		case STATE_REMOVE:
			button.setBackgroundResource(R.drawable.shape_btn_white);
			button.setTextColor(Color.BLACK);
			stateText = ResourcesUtil.getString2(context, R.string.removeText);
			break;
		case STATE_USE_OWNED:
			button.setBackgroundResource(R.drawable.shape_button);
			button.setTextColor(Color.WHITE);
			stateText = ResourcesUtil.getString2(context, R.string.useText);	
			break;
		}
		button.setText(stateText);
	}
	
	/**
	 * 构建表情包下载地址
	 * @param emoFile
	 * @param type
	 * @return
	 */
	public static String buildEmoDownloadUrl(String emoFile, int type) {
		String url = "";
		String baseUrl = ServerUrlUtils.getFullUrl(ServerUrlUtils.UrlType.EMO_API_URL,"upload/emoji/");
		// For DIY faces the path uses the first two and last four characters of the name without
		// its extension: "abcdefgh.png" gives base + "diy/ab/efgh/abcdefgh.png". A name with no
		// dot returns an empty URL.
		if (type == 0) { // DIY表情
			int index = emoFile.lastIndexOf(".");
			if (index != -1) {
				String fileName = emoFile.substring(0, index);
				String prefix = fileName.substring(0, 2);
				int pos = fileName.length() - 4;
				String suffix = fileName.substring(pos, fileName.length());
				url = String.format(baseUrl + "diy/%1$s/%2$s/%3$s", prefix,
						suffix, emoFile);
			}
		} else {
			// Any other type is used as a folder: type 3 with "x.png" gives base + "3/x.png".
			url = String.format(baseUrl + "%1$s/%2$s", type, emoFile);
		}
		AppLog.log(TAG, "\u8868\u60c5\u4e0b\u8f7d\u5730\u5740\uff1a" + url);
		return url;
	}
	
	/**
	 * 通知左右表情 状态变化
	 * @param emoState 表情状态
	 * @param emoId 表情ID
	 */
	public static void notifyEmoStateChanged(int emoState,int emoId) { 
		// Sets the state on the first entry with this package ID in each static list. A null list
		// is skipped, and no adapter is refreshed here.
		if(ChargeEmoLeftFragment.emoList != null){
			for (int i= 0; i< ChargeEmoLeftFragment.emoList.size(); i++) {
				if(emoId == ChargeEmoLeftFragment.emoList.get(i).emoId){
					ChargeEmoLeftFragment.emoList.get(i).setActionState(emoState);
					break;
				}
			}
		}
		if(ChargeEmoRightFragment.emoList != null){
			for (int i= 0; i<ChargeEmoRightFragment.emoList.size(); i++) {
				if(emoId == ChargeEmoRightFragment.emoList.get(i).emoId){
					ChargeEmoRightFragment.emoList.get(i).setActionState(emoState);
					break;
				}
			}
		}
	}
}
