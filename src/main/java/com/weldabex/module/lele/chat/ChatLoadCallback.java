/*
 * Receives the split messages from a share job. A non-empty list is dispatched as event 1 to the
 * TLLeleChatActivity that owns the context, then handed to ChatSaveMessagesTask on the app's
 * thread pool. A null or empty result does nothing.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.WeldabexApp;
import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.module.model.ContactResult;

import java.util.ArrayList;

class ChatLoadCallback implements JobCallback<ArrayList<ContactResult>> {
    final ChatShareIntentHandler owner;

    ChatLoadCallback(ChatShareIntentHandler chatShareIntentHandler) {
        this.owner = chatShareIntentHandler;
    }

    @Override
    public void onResult(JobContext<ArrayList<ContactResult>> jobContext) {
        ArrayList arrayList = (ArrayList) jobContext.get();
        if (arrayList != null && arrayList.size() > 0) {
            ((TLLeleChatActivity) this.owner.context).dispatchEvent(1, arrayList);
            WeldabexApp.getInstance().getLeleManager().submit(new ChatSaveMessagesTask(this, arrayList));
        }
    }
}
