/*
 * Handler on the given looper that turns numbered messages into actions on the fragment: inserting
 * older history, sending message lists and audio, showing shared results, and loading history.
 * Each case casts message.obj to the type it expects.
 */
package com.weldabex.module.lele.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.module.model.ContactResult;
import com.weldabex.widget.ProgressDialogHelper;

import java.util.ArrayList;
import java.util.List;

class ChatMessageHandler extends Handler {
    final ChatRecycleViewFragment fragment;

    ChatMessageHandler(ChatRecycleViewFragment chatRecycleViewFragment, Looper looper) {
        super(looper);
        this.fragment = chatRecycleViewFragment;
    }

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            case 3:
                if (message.obj != null) {
                    List list = (List) message.obj;
                    if (list.size() > 0) {
                        this.fragment.messageAdapter.insertMessages(0, list);
                        // Scrolls to list.size(), the row just after the inserted block. With 20
                        // older messages inserted, row 20 is the message that was first before.
                        this.fragment.recyclerView.scrollToPosition(list.size() + 0);
                        return;
                    }
                    return;
                }
                return;
            case 4:
                if (message.obj != null) {
                    this.fragment.chatManager.sendMessageList((List) message.obj);
                    return;
                }
                return;
            case 5:
                // The progress dialog is dismissed before the null check, here and in case 8, so
                // it closes even when no data arrives.
                ProgressDialogHelper.dismiss();
                if (message.obj != null) {
                    ArrayList arrayList = (ArrayList) message.obj;
                    if (arrayList.size() > 0) {
                        // A non-empty list is shown as data event 1, passed to
                        // ChatLogic.dispatchMessages with false, and clears isFirstSend.
                        this.fragment.onChatDataUpdate(1, arrayList);
                        ChatLogic.getInstance().dispatchMessages(this.fragment.context, this.fragment.contactModel, arrayList, false);
                        this.fragment.chatManager.isFirstSend = false;
                        return;
                    }
                    return;
                }
                return;
            case 7:
                ContactResult contactResult = (ContactResult) message.obj;
                // History loads only while the list is still empty and no refresh is running. The
                // spinner is set first, so a second case-7 message finds it refreshing and skips.
                if (this.fragment.messages.size() == 0 && !this.fragment.refreshLayout.isRefreshing()) {
                    this.fragment.refreshLayout.setRefreshing(true);
                    this.fragment.chatManager.loadHistory(contactResult);
                    return;
                }
                return;
            case 8:
                ProgressDialogHelper.dismiss();
                if (message.obj != null) {
                    // obj is converted with toString() for sendAudioFile, which also takes the
                    // fragment's pendingMessage.
                    this.fragment.chatManager.sendAudioFile(message.obj.toString(), this.fragment.pendingMessage);
                    this.fragment.chatManager.isFirstSend = false;
                    return;
                }
                return;
            case 9:
                // Loads history before the oldest shown message, or with null when none is shown,
                // exactly as a pull-to-refresh does.
                ContactResult oldestMessage = this.fragment.messages.size() > 0 ? this.fragment.messages.get(0) : null;
                this.fragment.chatManager.loadHistory(oldestMessage);
                return;
            default:
                return;
        }
    }
}
