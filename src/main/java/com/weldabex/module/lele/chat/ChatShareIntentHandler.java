/*
 * Turns content shared into the chat activity into outgoing messages, and builds the forward
 * confirmation sheet. Text is split by ChatTextSplitTask on the thread pool; ChatLoadCallback then
 * shows it and ChatSaveMessagesTask saves and sends it. Images go to ChatImageLogic together with
 * the caller's handler. The context must be the hosting ParentActivity, whose intent extras carry
 * the shared data.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.weldabex.WeldabexApp;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.model.ContactResult;
import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.module.lele.ChatThreadPool;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ActionSheet;

import java.util.ArrayList;

public class ChatShareIntentHandler {
    Context context = null;
    Contact primary;
    Contact secondary;

    /**
     * The arguments are stored crosswise, the second as secondary and the third as primary.
     * ChatTextSplitTask signs with secondary's uin and sets primary as each message's contact.
     */
    public ChatShareIntentHandler(Context context2, Contact contact, Contact contact2) {
        this.context = context2;
        this.primary = contact2;
        this.secondary = contact;
    }

    /**
     * Only openType 10 reads the intent. Any other value, missing extras, or an unknown share type
     * returns null.
     */
    public ContactResult loadSharedModel(int openType, Handler handler) {
        ContactResult contactResult = null;
        ArrayList<String> stringArrayList;
        if (openType == 10) {
            Bundle extras = ((ParentActivity) this.context).getIntent().getExtras();
            if (extras != null) {
                int shareType = extras.getInt("key-share-type", -1);
                Object obj;
                // Share type 12 carries one ContactResult, handled by its page. Page 1 sends the
                // detail as text. Page 2 processes a non-blank detail as an image behind a waiting
                // dialog. Page 13 sends the message text and processes the detail. The model is
                // returned for every page.
                if (shareType == 12) {
                    obj = extras.get("key-chatModel");
                    if (obj != null) {
                        contactResult = (ContactResult) obj;
                    } else {
                        contactResult = null;
                    }
                    if (contactResult != null) {
                        switch (contactResult.getPage()) {
                            case 1:
                                sendSharedText(contactResult.getDetail());
                                return contactResult;
                            case 2:
                                if (StringUtils.isNotBlank(contactResult.getDetail())) {
                                    ChatLogic.getInstance().showWaiting(this.context);
                                    ChatImageLogic.processSingleImageAsync(contactResult.getDetail(), this.primary, handler);
                                }
                                return contactResult;
                            case 13:
                                sendSharedText(contactResult.getMessage());
                                // Unlike page 2, no blank check or waiting dialog comes first.
                                ChatImageLogic.processSingleImageAsync(contactResult.getDetail(), this.primary, handler);
                                return contactResult;
                            default:
                                return contactResult;
                        }
                    }
                } else if (shareType == 11) {
                    // Share type 11 sends a non-empty string list to processImageListAsync after
                    // the waiting dialog, then still returns null.
                    stringArrayList = extras.getStringArrayList("key-share-images");
                    if (stringArrayList != null && stringArrayList.size() > 0) {
                        ChatLogic.getInstance().showWaiting(this.context);
                        ChatImageLogic.processImageListAsync(stringArrayList, this.primary, handler);
                    }
                }
            }
        }
        return null;
    }

    /**
     * The split and send happen off the UI thread: the pool runs ChatTextSplitTask, then passes
     * its list to ChatLoadCallback.
     */
    private void sendSharedText(String text) {
        ChatThreadPool threadPool = WeldabexApp.getInstance().getLeleManager();
        ChatTextSplitTask splitTask = new ChatTextSplitTask(this, text);
        threadPool.submit(splitTask, new ChatLoadCallback(this));
    }

    public ActionSheet buildForwardDialog(ChatRecycleViewFragment.ChatPopupListener chatPopupListener, int openType, ContactResult contactResult) {
        // Only openType 165 builds a sheet, and the intent must carry extras. A forwardingModel
        // extra replaces the passed message. Menu action 102 is set on the listener before the
        // sheet is shown and returned; with no model, the method returns null.
        if (openType == 165) {
            Object obj = ((TLLeleChatActivity) this.context).getIntent().getExtras().get("forwardingModel");
            if (obj != null) {
                contactResult = (ContactResult) obj;
            }
            if (contactResult != null) {
                String sureMsg = ResourcesUtil.getString2(this.context, R.string.sure_fowrard);
                String cancelMsg = ResourcesUtil.getString2(this.context, R.string.cancel);
                String submitMsg = ResourcesUtil.getString2(this.context, R.string.sure);
                chatPopupListener.setMenuAction(102);
                return ((ParentActivity) this.context).showActionSheet(sureMsg, cancelMsg, chatPopupListener, submitMsg);
            }
        }
        return null;
    }
}
