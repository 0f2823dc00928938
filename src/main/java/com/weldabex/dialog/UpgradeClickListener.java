package com.weldabex.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * "Download" of the game upgrade prompt: closes the prompt and opens the download address in the
 * browser.
 */
final class UpgradeClickListener implements DialogInterface.OnClickListener {

	final String downloadUrl;
	final Context context;

	UpgradeClickListener(String downloadUrl, Context context) {
		this.downloadUrl = downloadUrl;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
