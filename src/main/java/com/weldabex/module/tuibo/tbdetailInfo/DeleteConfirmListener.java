/*
 * Confirms deletion of the open tuibo. It dismisses the dialog, removes the article from the news
 * database, broadcasts the deletion and records the id as deleted in the app. It then empties any
 * cached chat history and reply draft for that article id and closes the detail screen.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import android.content.DialogInterface;

import com.weldabex.WeldabexApp;
import com.weldabex.dialog.BroadcastManager;
import com.weldabex.module.ViewManager;
import com.weldabex.database.service.NewsDbService;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final TuiboDetailActivity activity;

    DeleteConfirmListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // 删除推播
        dialog.dismiss();
        NewsDbService.getInstance().deleteByArticalId(activity.tuibo.articleId);
        BroadcastManager.getInstance(activity.context).sendDeleteTuibo(activity.tuibo.articleId);
        WeldabexApp.getInstance().addDeletedArticleId(activity.tuibo.articleId);
        // The null checks cover article ids with no cached entry. Found entries are cleared in
        // place, so their keys stay in the maps.
        if (WeldabexApp.getInstance().chatHistories.get(activity.tuibo.articleId) != null) {
            WeldabexApp.getInstance().chatHistories.get(activity.tuibo.articleId).clear();
        }
        if (WeldabexApp.getInstance().replyDrafts.get(activity.tuibo.articleId) != null) {
            WeldabexApp.getInstance().replyDrafts.get(activity.tuibo.articleId).clear();
        }
        ViewManager.getInstance().finishActivity(activity);
    }
}
