/*
 * Handles clicks in TLPublicDetailsActivity's confirm dialog: a view tagged true starts
 * SendMessageTask on a new thread and shows a success toast, and every click then dismisses the
 * dialog when it exists.
 */
package com.weldabex.module.activities;

import android.view.View;

class PublicDetailsClickListener implements View.OnClickListener {
    final TLPublicDetailsActivity activity;
    PublicDetailsClickListener(TLPublicDetailsActivity activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View v) {
        if((Boolean)v.getTag()){//发消息
            new Thread(new SendMessageTask(this)).start();
            activity.showSuccessToast();
        }
        if (null != activity.confirmDialog) {
            activity.confirmDialog.dismiss();
        }
    }
}
