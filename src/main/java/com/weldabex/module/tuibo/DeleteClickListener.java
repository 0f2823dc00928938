/*
 * Click handler for a row's delete control in TuiboAdapter2: it builds a confirmation dialog from
 * string resources and passes one DeleteConfirmListener, an inner instance of the owning adapter
 * bound to this article, as both the positive and negative listener, so that listener receives
 * either button.
 */
package com.weldabex.module.tuibo;

import android.view.View;

import com.weldabex.data.Article;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.module.R;

class DeleteClickListener implements View.OnClickListener {
    final TuiboAdapter2	owner;
    final Article		news;

    DeleteClickListener(TuiboAdapter2 owner, Article news) {
        this.owner = owner;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        String message = owner.context.getResources().getString(R.string.sure_delete_the_tuibo);
        String positive = owner.context.getResources().getString(R.string.sure);
        String negative = owner.context.getResources().getString(R.string.cancel);
        TuiboAdapter2.DeleteConfirmListener deleteConfirmListener = owner.new DeleteConfirmListener(this.news);
        CustomDialogManager.showTwoButtonDialog(owner.context, "", message, positive, negative, deleteConfirmListener,
                deleteConfirmListener);

    }
}
