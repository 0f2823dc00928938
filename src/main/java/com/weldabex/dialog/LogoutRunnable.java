/*
 * The delayed logout step. It takes the context from its owning LogoutDelayClickListener, shows a
 * logging-out progress dialog, then calls CacheManager's logout with that same context.
 */
package com.weldabex.dialog;

import com.weldabex.module.R;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ProgressDialogHelper;

class LogoutRunnable implements Runnable {

	final LogoutDelayClickListener owner;

	LogoutRunnable(final LogoutDelayClickListener _owner) {
		owner = _owner;
	}

	public void run() {
		String progresstext = ResourcesUtil.getString2(owner.context,
				R.string.logouting);
		ProgressDialogHelper.show(owner.context, progresstext, false, true);
		CacheManager.getInstance().logout(owner.context);
	}
}
