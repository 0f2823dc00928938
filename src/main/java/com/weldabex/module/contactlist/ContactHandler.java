/*
 * Handler that applies contact-loader results to the list fragment on the looper it was created
 * with. A page result is merged into the list. A full result is merged, replaces the app friend
 * cache, is saved to the database on a background thread through ContactLoadTask and clears the
 * first-load flag. Message 103 hides the letter overlay.
 */
package com.weldabex.module.contactlist;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.contact.ContactHelper;
import com.weldabex.module.model.Contact;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.ServerKeyUtil;

import java.util.ArrayList;

/**
 * Runs on the thread whose looper it was created with. Messages 101 and 102 carry an ArrayList of
 * Contact in obj.
 */
class ContactHandler extends Handler {
	final ContactFragment fragment;
	
	ContactHandler(ContactFragment cf) {
		fragment = cf;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 101: {
			// 分页更新
			AppLog.log("ContactFragment", "mHandler:接受到ContactLoader发来的>>>>>>下载某一页数据成功<<<<<<<的消息");
			// The cast is unchecked, so a sender that puts anything else in obj fails here with
			// ClassCastException.
			ArrayList<Contact> list = (ArrayList<Contact>) msg.obj;
			fragment.mergeContacts(list);
			break;
		}
		case 102: {
			// 全部更新
			AppLog.log("ContactFragment", "mHandler:接受到ContactLoader发来的>>>>>完全下载数据成功<<<<<<的消息");
			ArrayList<Contact> list = (ArrayList<Contact>) msg.obj;
			fragment.mergeContacts(list);
			// arg1 equal to 1 marks the first full load. It clears the per-host
			// "isContactFirstLoading" preference so later loads are not treated as the first.
			int isFirstLoad = msg.arg1;
			// 用当前好友列表替换好友缓存
			ContactHelper.getInstance().replaceFriendCache(fragment.friends);
			// 在后台线程保存联系人
			new Thread(new ContactLoadTask(this)).start();
			if (isFirstLoad == 1) {
				CommonPreferences.getInstance().putBoolean(ServerKeyUtil.prependHostKey("isContactFirstLoading"), false);
			}
			break;
		}
		case 103:
			fragment.letterView.setVisibility(View.INVISIBLE);
			// postInvalidate redraws the hidden overlay from this thread without needing the UI
			// thread to call invalidate.
			fragment.letterView.postInvalidate();
			break;
		default:
			break;
		}
	}
}
