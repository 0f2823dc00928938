/*
 * Opens another view's context menu on a long press. The press counts as handled only when
 * showContextMenu returns true, and with no target it returns false.
 */
package com.weldabex.module.lele;

import android.view.View;

class LongClickListener implements View.OnLongClickListener {

	final ChatContextMenuListener owner;

	final View targetView;

	LongClickListener(ChatContextMenuListener owner, View longClickView) {
		this.owner = owner;
		this.targetView = longClickView;
	}

	@Override
	public boolean onLongClick(View v) {
		return targetView != null ? targetView.showContextMenu() : false;
	}
}
