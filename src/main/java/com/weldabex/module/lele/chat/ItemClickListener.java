/*
 * Click listener that passes its stored url to the item listener; with a null listener a click
 * does nothing.
 */
package com.weldabex.module.lele.chat;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
	final TLPublicNewsLinearLayout.ItemListener listener;
	final String url;
	final TLPublicNewsLinearLayout owner;

	ItemClickListener(TLPublicNewsLinearLayout owner, TLPublicNewsLinearLayout.ItemListener listener, String url) {
		this.owner = owner;
		this.listener = listener;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		if(listener != null) {
			listener.onItemClick(url);
		}
	}

}
