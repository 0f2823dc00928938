/*
 * Tracks a single indeterminate spinner dialog and its context in static fields shared by all
 * callers. show() dismisses the current dialog, records the new context and displays a fresh
 * dialog, using a resource message when none is given. dismiss() closes the dialog and clears both
 * fields.
 */
package com.weldabex.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;

public class ProgressDialogHelper {
	static ProgressDialog progressDialog;
	private static Context context;
	
	public static void show(Context context, String message, boolean cancelable, boolean isCancelTouchOutside) {
		// When the Activity is finishing, the method returns early and leaves any current dialog
		// untouched.
		if(context instanceof Activity && ((Activity)context).isFinishing()) return;
		
		dismiss();
		ProgressDialogHelper.context = context;
		progressDialog = new ProgressDialog(context);
		
		if (TextUtils.isEmpty(message)) {
			message = ResourcesUtil.getString2(context, R.string.please_watting);
		}
		
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(cancelable);
		// Only non-cancelable dialogs get a CancelDialogListener.
		if (!cancelable) {
			progressDialog.setOnCancelListener(new CancelDialogListener());
		}
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The finishing state is checked again just before show(). If the Activity is now
		// finishing, the new dialog is dropped without being shown and both fields are cleared.
		if(!((ProgressDialogHelper.context instanceof Activity) && ((Activity)ProgressDialogHelper.context).isFinishing())){
			progressDialog.show();
		}else{
			progressDialog = null;
			ProgressDialogHelper.context = null;
		}
	}

	public static void dismiss() {
		// Does nothing unless a dialog is showing. When the Activity is finishing, the dialog is
		// not dismissed and both fields are kept.
		if (progressDialog != null && progressDialog.isShowing() && context != null) {
			if(context instanceof Activity){
				if(!((Activity)context).isFinishing()){
					progressDialog.dismiss();
					progressDialog = null;
					context = null;
				}
			}else{
				progressDialog.dismiss();
				progressDialog = null;
				context = null;
			}
			
		}
	}

	
}
