/*
 * After the read-status job completes, asks for the online devices of localUser, but only when
 * this callback's type is 1 and the user's level is 0.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.utils.text.ApiRequests;

import org.json.JSONArray;

class SendReadStatusCallback implements JobCallback<Void> {
	final ChatDataLogic controller;
	final int type;
	SendReadStatusCallback(ChatDataLogic owner, int type) {
		this.controller = owner;
		this.type = type;
	}

	@Override
	public void onResult(JobContext<Void> jc) {

		if(type == 1 && controller.localUser.getLevel() == 0) {

			// The uin is sent as a one-element JSON array string, so uin 100 becomes ["100"].
			JSONArray jsons = new JSONArray();
			jsons.put(controller.localUser.getUin());
			ApiRequests.getOnlineDevice(controller.context, jsons.toString(), controller.getActivity().getChatFragment());
		}
	}
}
