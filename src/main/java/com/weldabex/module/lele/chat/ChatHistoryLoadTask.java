/*
 * Pool job that loads the local user's chat history through ChatLogic, keyed by uin, pid and the
 * data logic's lastLoadTime. It then runs MessageLinkHelper.prepareLinks on the detail of each
 * page-1 message before returning the list. Both stages are timed with System.currentTimeMillis
 * and logged in milliseconds.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;

import java.util.List;

class ChatHistoryLoadTask implements ChatThreadPool.Job{
    final ChatDataLogic logic;

    ChatHistoryLoadTask(ChatDataLogic chatDataLogic) {
        this.logic = chatDataLogic;
    }

    @Override
    public Object call() {
        return loadChatHistory();
    }

    public List<ContactResult> loadChatHistory() {
        String account = this.logic.localUser.getUin();
        long pid = this.logic.localUser.getPid();
        long currentTimeMillis = System.currentTimeMillis();
        List<ContactResult> chatHistory = ChatLogic.getInstance().loadChatHistory(account, pid, this.logic.lastLoadTime);
        long currentTimeMillis2 = System.currentTimeMillis();
        AppLog.log("TLChatDataLogic", "首次获取数据库聊天记录花费：" + (currentTimeMillis2 - currentTimeMillis) + " 毫秒");
        // Expects a non-null list; an empty one skips the link pass and is returned as is.
        int size = chatHistory.size();
        for (int i2 = 0; i2 < size; i2++) {
            ContactResult contactResult = chatHistory.get(i2);
            if (contactResult.getPage() == 1) {
                MessageLinkHelper.prepareLinks(this.logic.context, contactResult.getDetail(), true);
            }
        }
        AppLog.log("TLChatDataLogic", "首次处理聊天记录超链接花费：" + (System.currentTimeMillis() - currentTimeMillis2) + " 毫秒");
        return chatHistory;
    }
}
