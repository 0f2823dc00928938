/*
 * Opens the contact info screen in read-only mode for the contact id captured at construction. The
 * bound data and view are ignored, so every call to bind starts the same screen.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.Intent;
import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.model.Contact;
import com.weldabex.module.mysetting.ContactInfoActivity;
import com.weldabex.utils.callback.ViewBinder;

class ContactClickListener implements ViewBinder {
    final TuiboDetailActivity activity;
    final String contactId;

    ContactClickListener(TuiboDetailActivity activity, String contactId) {
        this.activity = activity;
        this.contactId = contactId;
    }

    @Override
    public void bind(Object data, View targetView) {
        Contact target = new Contact();
        // Only the uin is set on the new Contact. String concatenation turns a null contactId into
        // the text "null" instead of failing.
        target.setUin("" + contactId);
        Intent intent = new Intent(activity.context, ContactInfoActivity.class);
        intent.putExtra("contactModel", target);
        intent.putExtra("isEditMode", false);
        activity.startActivity(intent);
        // Uses in_from_right as the enter animation and no_anim as the exit animation.
        activity.overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
    }
}
