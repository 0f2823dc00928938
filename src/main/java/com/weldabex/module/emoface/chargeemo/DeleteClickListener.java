package com.weldabex.module.emoface.chargeemo;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final MyChargeEmoAdapter owner;
	/**
	 * Fixed at bind time. It stays valid because every list change rebinds the rows.
	 */
	final int position;

	DeleteClickListener(MyChargeEmoAdapter owner, int position) {
		this.owner = owner;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		owner.deleteItem(position);
	}
}
