/*
 * Click handler for one row's accept button: it passes that row's contact to the adapter's accept
 * callback, and does nothing when no callback is set.
 */
package com.weldabex.module.contact;

import android.view.View;

import com.weldabex.module.model.ContentInfo;

class AcceptClickListener implements View.OnClickListener {
	final ContactAdapter adapter;
	final ContentInfo model;
	
	AcceptClickListener(ContactAdapter ca, ContentInfo model) {
		adapter = ca;
		this.model = model;
	}

	@Override
	public void onClick(View v) {
		// The callback is read from the adapter when the click happens, not when the row is bound.
		if (adapter.listener != null)
			adapter.listener.onAccept(model);
	}
}
