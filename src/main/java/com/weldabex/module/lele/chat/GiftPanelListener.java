/*
 * Gift panel callback that, after a successful send, submits LoadGiftChatTask to the lele manager
 * with GiftChatResultCallback to record and show the gift message.
 */
package com.weldabex.module.lele.chat;

import com.weldabex.WeldabexApp;
import com.weldabex.module.gift.GiftLogic;

/**
 * 礼物界面回调
 *
 */
class GiftPanelListener implements GiftLogic.GiftSendCallback {
	final ChatDataLogic controller;
	GiftPanelListener(ChatDataLogic controller) {
		this.controller = controller;
	}

	@Override
	public void onChecked(boolean isChecked) {
	}

	@Override
	public void onSendResult(boolean success) {

		// The task reads localUser and selectedGift when it runs, so both must be set here;
		// otherwise nothing is submitted.
		if (success && controller.localUser != null && controller.selectedGift != null) {
			WeldabexApp.getInstance().getLeleManager().submit(new LoadGiftChatTask(this), new GiftChatResultCallback(this));
		}
	}

	@Override
	public void onCostCalculated(int cost) {

	}

}
