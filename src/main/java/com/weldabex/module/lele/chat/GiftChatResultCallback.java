/*
 * Receives the messages built after a gift was sent and, when there are any, replaces the
 * adapter's contents with them and reloads the chat screen. A null or empty result, as returned
 * when saving failed, leaves the screen as it was.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.module.model.ContactResult;

import java.util.List;

class GiftChatResultCallback implements JobCallback<List<ContactResult>> {
	final GiftPanelListener callback;
	GiftChatResultCallback(GiftPanelListener callback) {
		this.callback = callback;
	}

	@Override
	public void onResult(JobContext<List<ContactResult>> jc) {
		List<ContactResult> history = jc.get();
		if(history != null && history.size() > 0) {
			TLLeleChatActivity activity = callback.controller.getActivity();

			callback.controller.getAdapter().clear();
			callback.controller.getAdapter().addMessages(history);
			activity.reload();
		}
	}
}
