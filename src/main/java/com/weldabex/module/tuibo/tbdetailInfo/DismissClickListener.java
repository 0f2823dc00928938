/*
 * Dialog button handler that only dismisses its dialog, whichever button index is passed.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final TuiboDetailActivity activity;

    DismissClickListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
