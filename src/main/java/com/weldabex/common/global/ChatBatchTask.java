/*
 * Deletes a batch of chat messages through MessageLogic; TLGlobalBroadcastReceiver runs it on its
 * own thread so deletion stays off the receiver's thread.
 */
package com.weldabex.common.global;

import java.util.ArrayList;

class ChatBatchTask implements Runnable
{
    final TLGlobalBroadcastReceiver receiver;
    final ArrayList chatModels ;
    ChatBatchTask(TLGlobalBroadcastReceiver receiver, ArrayList chatModels){
        this.receiver = receiver;
        this.chatModels = chatModels;
    }

    @Override
    public void run()
    {
        MessageLogic.deleteMessages(chatModels);
    }
}
