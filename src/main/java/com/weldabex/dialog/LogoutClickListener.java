/*
 * Dialog button handler that dismisses the dialog, shows a non-modal logging-out progress dialog
 * and asks CacheManager to log out straight away.
 */
package com.weldabex.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.weldabex.module.R;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ProgressDialogHelper;

final class LogoutClickListener implements DialogInterface.OnClickListener {

	final Context context;

	LogoutClickListener(Context _context) {
		context = _context;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		String progresstext = ResourcesUtil.getString2(context,
				R.string.logouting);
		// The progress dialog is shown before the logout call, so it is already up while logout
		// runs.
		ProgressDialogHelper.show(context, progresstext, false, true);
		CacheManager.getInstance().logout(context);
	}
}
