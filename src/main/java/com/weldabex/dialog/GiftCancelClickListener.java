/*
 * Cancel button of the gift-insufficient dialog: it dismisses first, then reports onChecked(false)
 * to the gift send callback; a null callback is skipped.
 */
package com.weldabex.dialog;

import android.content.DialogInterface;

import com.weldabex.module.gift.GiftLogic;

final class GiftCancelClickListener implements DialogInterface.OnClickListener {
	
	final GiftLogic.GiftSendCallback giftCallback;

	GiftCancelClickListener(GiftLogic.GiftSendCallback giftCallback) {
		this.giftCallback = giftCallback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (giftCallback != null) {
			giftCallback.onChecked(false);
		}
	}
}
