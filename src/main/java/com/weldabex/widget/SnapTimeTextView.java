/*
 * Shows the time figure for one chat message and follows the same broadcasts as the hint text
 * view. The view's tag must hold the ContactResult it displays. registerReceivers attaches a
 * status receiver and an exit receiver to the view's context. A status broadcast whose chatModel
 * matches the tag either shows a new time or hides the view and clears the tag. A final status, or
 * a matching exit broadcast, detaches both receivers through unregisterReceivers.
 */
package com.weldabex.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;

public class SnapTimeTextView extends TextView {
	private final static String TAG = "SnapTimeTextView";
	/**
	 * Created on the first registerReceivers call and reused until unregisterReceivers nulls it.
	 */
	private StatusReceiver statusReceiver = null;
	/**
	 * Both models are refreshed on every status broadcast: the intent's chatModel and the tag read
	 * at that moment.
	 */
	private ContactResult chatModel = null;
	private ContactResult currentModel = null;
	private ExitReceiver exitReceiver = null;

	public SnapTimeTextView(Context context) {
		super(context);
		initText();
	}

	public SnapTimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	private void initText() {
		// Placeholder in the same number-plus-two-apostrophes format that status 6 writes.
		setText("8''");
	}

	/**
	 * 注册广播消息
	 */
	public void registerReceivers() {
		if (statusReceiver == null) {
			statusReceiver = new StatusReceiver();
		}
		// A failed registration is only logged, so the view keeps its placeholder and gets no
		// updates.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter
				.addAction("com.weldabex.module.mysnapreturnevent");
		try {
			getContext().registerReceiver(statusReceiver, intentFilter);
		} catch (Exception e) {
			AppLog.log(TAG, "注册snap倒计时广播成功！" + e.getMessage());
		}
		if (exitReceiver == null) {
			exitReceiver = new ExitReceiver();
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.weldabex.module.exitmessagechatevent");
		try {
			getContext().registerReceiver(exitReceiver, filter);
		} catch (Exception e) {
			AppLog.log(TAG, "注册snap提示文字退出广播失败！" + e.getMessage());
		}
	}

	/**
	 * 取消广播
	 */
	public void unregisterReceivers() {
		// Each receiver is detached and nulled separately, so repeated or early calls do nothing.
		if (statusReceiver != null) {
			try {
				getContext().unregisterReceiver(statusReceiver);
			} catch (Exception e2) {
				AppLog.log(TAG, "取消snap倒计时广播失败！" + e2.getMessage());
			}
			// Nulled even if unregistering threw, so a later registerReceivers builds a new
			// receiver.
			statusReceiver = null;
		}
		if (exitReceiver != null) {
			try {
				getContext().unregisterReceiver(exitReceiver);
			} catch (Exception e) {
				AppLog.log(TAG, "取消注册退出广播失败！" + e.getMessage());
			}
			exitReceiver = null;
		}
	}

	/**
	 * snap接收广播
	 * 
	 */
	private class StatusReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing statu key reads as 0 and matches neither branch.
				int statu = intent.getExtras().getInt("statu");
				chatModel = (ContactResult) intent.getExtras().get("chatModel");
				currentModel = (ContactResult) SnapTimeTextView.this.getTag();
				// All five identifying fields must match. Token, contact and both uins must be
				// non-null on both models for compareTo to run.
				if (chatModel != null && currentModel != null
						&& (chatModel.getPage() == currentModel.getPage())
						&& (chatModel.getTimestamp() == currentModel
								.getTimestamp())
						&& (chatModel.getToken().compareTo(currentModel
								.getToken()) == 0)
						&& (chatModel.getContact().getUin()
								.compareTo(currentModel.getContact().getUin()) == 0)
						&& (chatModel.getContact().getLocalUin()
								.compareTo(currentModel.getContact()
										.getLocalUin()) == 0)) {
					// The time is both shown and stored in the tag's message, so a time of 3
					// displays "3''" and a rebound view can show it again.
					if (statu == 6) {
						long time = intent.getExtras().getLong("time");
						SnapTimeTextView.this.setText(time + "''");
						currentModel.setMessage(time + "''");
						SnapTimeTextView.this.setTag(currentModel);
					} else if (statu == 7) {
						// Status 7 removes the view from layout and stops listening. The tag is
						// still cleared afterwards through the currentModel reference.
						SnapTimeTextView.this.setVisibility(View.GONE);
						unregisterReceivers();
						currentModel.setDetail("");
						currentModel.setMessage("");
						SnapTimeTextView.this.setTag(currentModel);
					}
				}
			}
		}
	}

	private class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing isExit flag counts as an exit.
				boolean isExit = intent.getExtras()
						.getBoolean("isExit", true);
				String hostKey = null;
				int pid = 0;
				String uin = intent.getExtras().getString("uin");
				pid = intent.getExtras().getInt("pid", 0);
				hostKey = intent.getExtras().getString("hostKey");
				ContactResult tag = (ContactResult) SnapTimeTextView.this
						.getTag();
				// The tag must be set. A tag with no contact matches any exiting chat.
				Contact contact = tag.getContact();
				// 没有联系人或与退出的聊天相同时才取消注册
				boolean isSameChat = false;
				if (contact == null) {
					isSameChat = true;
				} else {
					// Requires non-null uin and hostKey extras. They are matched against uin, pid
					// and local uin.
					if (uin.compareTo(contact.getUin()) == 0 && (pid == contact
							.getPid()) && (hostKey.compareTo(contact
							.getLocalUin()) == 0)) {
						isSameChat = true;
					}
				}

				// Only an exit of this chat detaches the receivers. Failures are logged.
				if (isExit && isSameChat) {
					try {
						unregisterReceivers();
						if (null != exitReceiver) {
							try {
								getContext().unregisterReceiver(exitReceiver);
							} catch (Exception e) {
								AppLog.log(TAG, "取消注册退出广播失败！"
										+ e.getMessage());
							}
						}
					} catch (Exception e) {
						AppLog.log(TAG, "失败！" + e.getMessage() + "");
					}
				}
			}

		}

	}
}
