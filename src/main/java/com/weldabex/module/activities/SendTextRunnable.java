/*
 * Posted to the main thread by SendMessageTask after its card call: creates a text message with
 * the captured text from currentUser to resultContact, then empties the message box.
 */
package com.weldabex.module.activities;

import com.weldabex.module.lele.chat.ChatLogic;

class SendTextRunnable implements Runnable {
    final SendMessageTask sender;
    final String text;
    SendTextRunnable(SendMessageTask sender,String text){
        this.sender=sender;
        this.text=text;
    }
    @Override
    public void run() {
        ChatLogic.getInstance().createTextMessage(
                sender.owner.activity.context,
                text,
                sender.owner.activity.currentUser.getUin(),
                sender.owner.activity.resultContact);
        sender.owner.activity.messageEdit.setText("");
    }
}
