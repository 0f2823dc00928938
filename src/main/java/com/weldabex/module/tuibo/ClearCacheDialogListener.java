/*
 * Dialog button handler that closes the dialog and requests index 0 for the activity's targetUin,
 * with the activity as callback. It then hides the attention icon and shows the progress bar while
 * the request runs.
 */
package com.weldabex.module.tuibo;

import android.content.DialogInterface;
import android.view.View;

import com.weldabex.utils.text.ApiRequests;

class ClearCacheDialogListener implements DialogInterface.OnClickListener {
	final TuiboFragmentActivity activity;
	
	ClearCacheDialogListener(TuiboFragmentActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		ApiRequests.requestByNameAndIndex(
				activity.context, activity.targetUin, 0, activity);
		activity.attentionIcon.setVisibility(View.INVISIBLE);
		activity.progressBar.setVisibility(View.VISIBLE);
	}

}
