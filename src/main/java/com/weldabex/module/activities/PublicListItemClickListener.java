/*
 * Opens a public account from the contacts list: when a server URL is configured locally for its
 * pid, the contact moves to the top with a fresh score and the toolbar and adapter refresh;
 * otherwise a progress dialog is shown and the account's info is requested.
 */
package com.weldabex.module.activities;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.model.Contact;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.ServerUrlUtils;
import com.weldabex.widget.ProgressDialogHelper;

class PublicListItemClickListener implements AdapterView.OnItemClickListener {
    final TLPublicListActivity activity;
    PublicListItemClickListener(TLPublicListActivity activity){
        this.activity=activity;
    }
    public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
        // The hall-entry event is reported before the list check, so it is sent even when the tap
        // is then ignored.
        EventReporter.getInstance().reportEnterHall(
                activity.context, "通讯录-公众号进入大厅");
        if (activity.contactList == null || activity.contactList.size() < pos)
            return;
        activity.publicContact = (Contact) activity.contactList.get(pos);
        // 先判断本地配置
        int pid = activity.publicContact.getPid();
        if (ServerUrlUtils.getInstance().hasUrlConfig(pid)) {
            // Removing and then inserting at index 0 moves the tapped contact to the top; its
            // score is then set to the current time in milliseconds.
            activity.contactList.remove(pos);
            activity.contactList.add(0,activity.publicContact);
            activity.publicContact.setScore(System
                    .currentTimeMillis());
            activity.initToolbar();
            activity.adapter.notifyDataSetChanged();
        } else {// 获取公众号信息
            ProgressDialogHelper.show(activity.context, "请稍后...", true,false);
            activity.requestPublicInfo(pid);
        }
    }
}
