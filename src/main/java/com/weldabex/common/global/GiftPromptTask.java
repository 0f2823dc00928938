/*
 * Releases a received message that was held back for a prompt: it clears MessageLogic's
 * flower-friend flag, drops the pending entry for its key and then processes the stored message.
 */
package com.weldabex.common.global;

import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.AppLog;

final class GiftPromptTask implements Runnable
{
    final String key;
    final ContactResult chatModel;

    GiftPromptTask(String key, ContactResult model)
    {
        this.key = key;
        chatModel = model;
    }

    @Override
    public void run()
    {
        MessageLogic.flowerFriendMode = false;
        MessageLogic.pendingPrompts.remove(key);
        AppLog.log("TLMessageLogic", "收到送花交友类型消息----->有提示语类型，发送提示语类型消息...");
        MessageLogic.processReceivedMessage(chatModel);
    }
}
