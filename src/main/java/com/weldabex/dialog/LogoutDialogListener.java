/*
 * Finishes the context as an Activity through ViewManager and dismisses the dialog. It then posts
 * a BackgroundTask on the clicking thread's looper to run 100 ms later. The context must be an
 * Activity, or the cast throws.
 */
package com.weldabex.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.weldabex.module.ViewManager;

final class LogoutDialogListener implements DialogInterface.OnClickListener {

	final Context context;
	
    LogoutDialogListener(Context context){
    	this.context = context;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        ViewManager.getInstance().finishActivity((Activity) context);
        dialog.dismiss();
        Handler handler = new Handler();
        handler.postDelayed(new BackgroundTask(this), 100);
    }
  }
