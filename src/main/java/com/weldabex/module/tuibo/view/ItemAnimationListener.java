/*
 * Spring completion callback that sets the owning menu's animationFinished flag; a cancelled
 * spring leaves the flag unchanged.
 */
package com.weldabex.module.tuibo.view;

class ItemAnimationListener implements ContextMenuItemView.AnimationCallback {

	final ContextMenuView.ItemAnimation callback;

	ItemAnimationListener(ContextMenuView.ItemAnimation animation) {
		callback = animation;
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onComplete() {
		this.callback.menuView.animationFinished = true;
	}

}
