/*
 * Dialog button handler that closes the dialog and moves from the code screen to RegistActivity,
 * passing the activity's mobile number under the "mobile" extra with a slide-in animation.
 */
package com.weldabex.module.login;

import android.content.DialogInterface;
import android.content.Intent;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

class GoToRegistClickListener implements DialogInterface.OnClickListener {

    final RegistCodeActivity activity;

    GoToRegistClickListener(RegistCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(activity.context, RegistActivity.class);
        intent.putExtra("mobile", activity.mobile);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);

        // After starting registration, finishes every activity that ViewManager tracks above its
        // first one.
        ViewManager.getInstance().finishAllAbove(ViewManager.getInstance().getFirstActivity());
    }
}
