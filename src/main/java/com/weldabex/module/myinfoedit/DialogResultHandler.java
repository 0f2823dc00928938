/*
 * Reacts to a dialog choice. Only the negative button is handled: it shows a progress dialog and
 * starts the header upload on the activity. Any other value is ignored.
 */
package com.weldabex.module.myinfoedit;

import android.app.Dialog;

import com.weldabex.module.ShowDialogActivity;
import com.weldabex.widget.ProgressDialogHelper;

class DialogResultHandler implements ShowDialogActivity.ValueCallback
{

    final TLShowMySelfInfoActivity activity;

    DialogResultHandler(TLShowMySelfInfoActivity activity) { this.activity = activity; }

    @Override
    public void onSelected(int which) {
        switch (which)
        {
            case Dialog.BUTTON_NEGATIVE:

                ProgressDialogHelper.show(activity.context, "", false, true);
                activity.uploadHeader();
                break;
        }
    }
}
