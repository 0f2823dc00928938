/*
 * Confirms a bind for AddBindActivity: the click closes the dialog, marks the activity busy and
 * calls GHttpRequestHelper.modifyBind with the site key, the typed number and an MD5 hash of the
 * typed password.
 */
package com.weldabex.module.activities;

import android.content.DialogInterface;

import com.weldabex.utils.Md5Utils;
import com.weldabex.utils.http.GHttpRequestHelper;

class AddBindConfirmListener implements DialogInterface.OnClickListener {
    final AddBindActivity activity;
    final String bindId;
    AddBindConfirmListener(AddBindActivity activity,String bindId){
        this.activity=activity;
        this.bindId=bindId;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.isBusy = true;
        // The password text is hashed before the call, so the raw value is not among the
        // arguments; the activity itself is passed as the last argument.
        GHttpRequestHelper.modifyBind(activity.context,
                3, activity.contact.getSiteKey(),
                activity.numberInput.getText().toString(),
                Md5Utils.md5(activity.passwordInput.getText()
                        .toString()), 1, bindId, activity);
    }
}
