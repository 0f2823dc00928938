/*
 * Background job that loads stored chat history for the controller's localUser up to a cut-off
 * time and prepares hyperlinks in text messages, logging how long each step took. It writes
 * lastLoadTime and, when rows are found, basePageIndex on the shared controller, which other tasks
 * read.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.DateUtil;

import java.util.List;

class LoadHistoryTask implements ChatThreadPool.Job {
	final ChatDataLogic controller;
	final ContactResult message;
	LoadHistoryTask(ChatDataLogic owner, ContactResult msg) {
		this.controller = owner;
		this.message = msg;
	}

	@Override
	public Object call() {
		return loadMessages();
	}

	/**
	 * 加载消息数据库内容
	 */
	public List<ContactResult> loadMessages() {
		// The cut-off defaults to the adjusted current time; a given message replaces it with that
		// message's timestamp, so loading continues from that message's time.
		controller.lastLoadTime = DateUtil.getNowMillisAdjusted(true);
		long start = System.currentTimeMillis();
		if (message != null) {
			controller.lastLoadTime = message.getTimestamp();

		}

		List<ContactResult> cacheData = ChatLogic.getInstance().loadChatHistory(controller.localUser.getUin(), controller.localUser.getPid(), controller.lastLoadTime);
		long second = System.currentTimeMillis();
		AppLog.log("TLChatDataLogic", "获取数据库聊天记录花费：" + (second - start) + " 毫秒");
		int cacheSize = cacheData.size();
		if (cacheSize > 0) {
			ContactResult localMessage = null;

			// basePageIndex is synced to pageIndex only when at least one row was loaded.
			controller.basePageIndex = controller.pageIndex;
            for (int i=0; i<cacheSize; i++) {
            	localMessage = cacheData.get(i);
                // 文本消息的超链接处理
                if (localMessage.getPage() == 1) {
                    MessageLinkHelper.prepareLinks(controller.context, localMessage.getDetail(), true);
                }
            }
		}

		AppLog.log("TLChatDataLogic", "获取数据库聊天记录处理超链接花费：" + (System.currentTimeMillis() - second) + " 毫秒");

		return cacheData;
	}
}
