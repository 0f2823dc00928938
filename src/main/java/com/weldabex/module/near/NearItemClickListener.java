/*
 * Hands the tapped row's NearInfo to NearFragment.openContactInfo; rows holding anything else do
 * nothing.
 */
package com.weldabex.module.near;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.user.NearInfo;

/**
 * A tap on a nearby user opens that user's profile.
 */
class NearItemClickListener implements AdapterView.OnItemClickListener {
	private final NearFragment owner;

	NearItemClickListener(NearFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition counts header rows in the position, so a header or footer whose item
		// is not a NearInfo is ignored.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof NearInfo) {
			owner.openContactInfo((NearInfo) item);
		}
	}
}
