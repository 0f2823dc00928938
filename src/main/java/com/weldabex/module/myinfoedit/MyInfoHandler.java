/*
 * Handles messages for the profile screen. Message 0 rebuilds the avatar URL from the contact's
 * uin and the activity's version, loads it into the header image with the activity's display
 * options, then dismisses the progress dialog.
 */
package com.weldabex.module.myinfoedit;

import android.os.Handler;
import android.os.Message;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.utils.text.ApiRequests;
import com.weldabex.widget.ProgressDialogHelper;

class MyInfoHandler extends Handler
{

    final TLShowMySelfInfoActivity activity;

    MyInfoHandler(TLShowMySelfInfoActivity activity) { this.activity = activity; }

    @Override
    public void handleMessage(Message msg) {
        // Message codes other than 0 are ignored.
        switch(msg.what)
        {
            case 0:
                String imgUrl = ApiRequests.avatarUrl(activity.contact.getUin(), activity.version);
                ImageLoader.getInstance().displayImage(imgUrl, activity.headerImage, activity.displayOptions);
                ProgressDialogHelper.dismiss();
                break;
        }
    }
}
