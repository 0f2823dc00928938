/*
 * Pool job that cuts the shared text into chunks and wraps each chunk as an outgoing message whose
 * detail is that chunk, for ChatLoadCallback to show and save.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.module.model.ContactResult;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ServerKeyUtil;

import java.util.ArrayList;

class ChatTextSplitTask implements ChatThreadPool.Job<ArrayList<ContactResult>> {
    final ChatShareIntentHandler owner;
    final String text;

    ChatTextSplitTask(ChatShareIntentHandler chatShareIntentHandler, String text) {
        this.owner = chatShareIntentHandler;
        this.text = text;
    }


    @Override
    public ArrayList<ContactResult> call() {
        return splitText();
    }

    public ArrayList<ContactResult> splitText() {
        ArrayList<ContactResult> arrayList = new ArrayList<>();
        String remaining = this.text;
        boolean isLast = false;
        // The text is sent as messages of at most 400 characters each
        do {
            String chunk;
            if (remaining.length() > 400) {
                chunk = remaining.substring(0, 400);
                remaining = remaining.substring(400, remaining.length());
            } else {
                isLast = true;
                chunk = remaining;
            }

            // Each chunk gets its own token, signed from secondary's uin, and its own timestamp,
            // taken in chunk order.
            String encryptToken = ServerKeyUtil.signWithTimestamp(this.owner.secondary.getUin());
            long time = DateUtil.getNowMillis();
            ContactResult contactResult = new ContactResult();
            contactResult.setToken(encryptToken);
            contactResult.setSuccess(true);
            contactResult.setCode(1);
            contactResult.setTimestamp(time);
            // Page 1 is the value that loadSharedModel sends as text and that ChatHistoryLoadTask
            // prepares links for.
            contactResult.setPage(1);
            contactResult.setContact(this.owner.primary);
            contactResult.setMessage("");
            contactResult.setCursor("");
            contactResult.setDetail(chunk);
            arrayList.add(contactResult);
        } while (!isLast);
        return arrayList;
    }
}
