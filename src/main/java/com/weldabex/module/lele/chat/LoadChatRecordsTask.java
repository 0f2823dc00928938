/*
 * Runnable that merges chat records parsed from a cached JSON string with stored messages, removes
 * duplicates and sorts them. It posts the result to a handler, then persists the history flag and
 * every record. Handler message 3 carries the merged list, or no list when nothing was found.
 * Message 9 signals that the cache parsed to null while the database has a latest message. It
 * reads localUser and lastLoadTime from the controller and writes historyFlag back to it.
 */
package com.weldabex.module.lele.chat;

import android.os.Handler;
import android.os.Message;

import com.weldabex.database.service.ChatMessageManager;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.ItemComparator;
import com.weldabex.utils.JsonUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadChatRecordsTask implements Runnable {
	final ChatDataLogic controller;
	final String cacheKey;
	final Handler handler;
	LoadChatRecordsTask(ChatDataLogic controller, String cacheKey, final Handler handler) {
		this.controller = controller;
		this.cacheKey = cacheKey;
		this.handler = handler;
	}

	@Override
	public void run() {

		List<ContactResult> chatRecords = new ArrayList<ContactResult>();

		List<ContactResult> mes = JsonUtil.parseChatRecord(cacheKey);
		if (mes != null && mes.size() > 0) {
			chatRecords.addAll(mes);
		}

		ChatMessageManager manager = ChatMessageManager.getInstance();
		ContactResult newMessage = manager.findLatestMessage(controller.localUser.getUin(), controller.localUser.getPid(), controller.lastLoadTime);

		boolean isEmpty = false;
		// historyFlag is left unchanged when no latest stored message exists.
		if (newMessage != null) {

			boolean isLast = false;
			if (mes != null) {
				for (ContactResult msg : mes) {
					// Any cached record at or before the newest stored message sets isLast, which
					// pulls up to 10 older stored messages into the merge.
					if (msg.getTimestamp() <= newMessage.getTimestamp()) {
						isLast = true;
						break;
					}
				}
			} else {

				// A null cache result returns early through message 9 without saving anything;
				// historyFlag is still set to 0 by the branch below.
				isEmpty = true;
			}

			if (isLast) {
				// 设置HistoryFlag
				controller.historyFlag = 1;

				List<ContactResult> olds = manager.getMessagesPage(controller.localUser.getUin(), controller.localUser.getPid(), controller.lastLoadTime, 10);
				if (olds != null && olds.size() > 0) {
					chatRecords.addAll(olds);
				}

			} else {
				controller.historyFlag = 0;
			}
		}

		if (isEmpty) {
			handler.sendEmptyMessage(9);
			return;
		}

		if (chatRecords.size() > 0) {
			// 去除重复的记录
			for (int m=0; m<(chatRecords.size()-1); m++) {
				for (int n=(chatRecords.size()-1); n>m; n--) {
					if (chatRecords.get(m).getToken().compareTo(chatRecords.get(n).getToken()) == 0) {
						if (chatRecords.get(m).getTimestamp() == chatRecords.get(n).getTimestamp()) {
							chatRecords.remove(n);
						}
					}
				}
			}

			Collections.sort(chatRecords, new ItemComparator());

			// The list is posted before it is saved, so the receiver and the saving loop below
			// work on the same list object.
			Message msg = handler.obtainMessage();
			msg.what = 3;
			msg.obj = chatRecords;
			handler.sendMessage(msg);

			//保存本地数据库HistoryFlag
			ChatMessageManager.getInstance().setHistoryFlag(controller.localUser.getUin(), controller.localUser.getPid(), controller.historyFlag);

			for (int m=0; m<chatRecords.size(); m++) {
				ContactResult message = chatRecords.get(m);
				ChatMessageManager.getInstance().saveMessage(message);
			}
		} else {
			handler.sendEmptyMessage(3);
		}

	}
}
