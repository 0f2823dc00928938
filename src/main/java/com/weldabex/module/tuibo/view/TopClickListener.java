/*
 * Handles clicks on the top item (tag 2 or 3): it passes the clicked view and the latest populated
 * article to the static callback, if one is set.
 */
package com.weldabex.module.tuibo.view;

import android.view.View;

class TopClickListener implements View.OnClickListener {
	
	final ContextMenuBuilder cmb;
	
	TopClickListener(ContextMenuBuilder builder) {
		cmb = builder;
	}

	@Override
	public void onClick(View view) {
		if (ContextMenuBuilder.clickCallback != null) {
			ContextMenuBuilder.clickCallback.onItemClick(view, ContextMenuBuilder.menuItem);
		}
	}

}
