/*
 * Shows the upload progress text of a chat message, keyed by the ContactResult set as the view's
 * tag. Two static maps shared by every instance tie each tag to the view showing it and to its
 * last progress string. This way a recycled view that takes a message's tag picks up that
 * progress. setTag fills and prunes the maps, and the inner receiver clears both when an exit
 * broadcast matches this view's contact.
 */
package com.weldabex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.weldabex.WeldabexApp;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.NumberUtil;
import com.weldabex.utils.StringUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类型描述：聊天上传内容文本
 */
public class ChatUploadTextView extends TextView {
	private static final String LOG_TAG = "ChatUploadTextView";
	/**
	 * Soft references let a cached view still be garbage-collected; a null get() means it is gone.
	 */
	static Map<Object, SoftReference<View>> viewCache = new HashMap<Object, SoftReference<View>>();
	static Map<Object, String> progressCache = new HashMap<Object, String>();

	private UploadProgressReceiver uploadReceiver = null;
	/**
	 * Created at class load on the main looper, so the WeldabexApp instance must exist before this
	 * class is first used.
	 */
	public static Handler mainHandler = new ChatUploadHandler(WeldabexApp
			.getInstance().getMainLooper());

	public ChatUploadTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	/**
	 * Both hooks do nothing here; onUploadCompleted is called from the receiver after the caches
	 * are cleared.
	 */
	public void onUploadStarted() {

	}

	public void onUploadCompleted() {

	}

	public ChatUploadTextView(Context context) {
		this(context, null);

	}

	public ChatUploadTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	@Override
	public void setTag(Object tag) {
		Object oldTag = getTag();
		super.setTag(tag);
		if (tag != null) {

			// Any non-null tag must be a ContactResult, or this cast throws.
			ContactResult mContactObj = ((ContactResult) tag);

			int cursor = NumberUtil.parseInt(mContactObj.getCursor());

			// Only a parsed cursor of 0 takes part in the caches; other tags are set on the view
			// but not cached.
			if (cursor == 0) {

				// 已经在viewCache存在
				SoftReference<View> viewSoft = viewCache.get(tag);
				if (viewSoft != null) {
					View view = viewSoft.get();
					// The cached view for this tag need not be this one. Its presence alone lets
					// the stored progress, or "0%" when there is none, be shown here.
					if (view != null && view instanceof ChatUploadTextView) {
						String progress = progressCache.get(mContactObj);
						if (StringUtils.isNullOrEmpty(progress)) {
							progress = "0%";
						}
						AppLog.log(LOG_TAG, "设置tag进度："+progress);
						setText(progress);
					}
				}
				viewCache.put(tag, new SoftReference<View>(this));

			}
		} else {
			// The old message's entries go, unless another view shows it by now.
			SoftReference<View> oldView = oldTag != null ? viewCache.get(oldTag) : null;
			if (oldView != null && (oldView.get() == null || oldView.get() == this)) {
				viewCache.remove(oldTag);
				progressCache.remove(oldTag);
			}
		}
	}

	private class UploadProgressReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent data) {
			if (data != null) {
				// isExit defaults to true, so a broadcast without it counts as an exit.
				boolean isExit = data.getExtras().getBoolean(
						"isExit", true);

				String uin = data.getExtras().getString(
						"uin");
				int pid = data.getExtras().getInt("pid", 0);

				String hostKey = data.getExtras().getString(
						"hostKey");

				ContactResult mContactObj = (ContactResult) getTag();
				Contact mContact = null;
				if (mContactObj != null) {
					mContact = mContactObj.getContact();
				}

				boolean isSelected = false;

				// A broadcast matches when uin, pid and hostKey equal the contact's uin, pid and
				// local uin; with no tag or no contact, every broadcast matches.
				if (mContact != null) {
					if (uin.compareTo(mContact.getUin()) == 0
							&& pid == mContact.getPid()
							&& hostKey.compareTo(mContact.getLocalUin()) == 0) {
						isSelected = true;
					}

				} else {
					isSelected = true;
				}

				if (isExit && isSelected) {
					try {
						viewCache.clear();
						viewCache = null;
						progressCache.clear();
						progressCache = null;
						onUploadCompleted();
						if (uploadReceiver != null) {
							try {
								getContext().unregisterReceiver(uploadReceiver);

							} catch (Exception e) {
								AppLog.log(LOG_TAG, "取消注册退出广播失败！"
										+ e.getMessage());
							}
						}
						uploadReceiver = null;

					} catch (Exception e) {
						AppLog.log(LOG_TAG, "失败！" + e.getMessage());
					}
				}
			}
		}
	}
}
