/*
 * Click handler for resending an article in TuiboAdapter2: after a fast-click check, it reports
 * the event and, if the network is available, sets the article back to level 1, asks TuiBoManager
 * to release it again and redraws its row; without a network it only shows a toast.
 */
package com.weldabex.module.tuibo;

import android.view.View;

import com.weldabex.data.Article;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.statistics.EventReporter;
import com.weldabex.utils.FastClickFilter;
import com.weldabex.utils.ToastUtils;

class ResendClickListener implements View.OnClickListener {
    final TuiboAdapter2	owner;
    final Article news;

    ResendClickListener(TuiboAdapter2 owner, Article news) {
        super();
        this.owner = owner;
        this.news = news;
    }

    @Override
    public void onClick(View v) {
        if (!FastClickFilter.isFastClick()) {
            EventReporter.getInstance().reportTuiboPublishComplete(owner.context, "重发推播");
            if (NetworkHelper.getInstance().isNetworkAvailable()) {
                // The level is set before releaseNews and the redraw, so both see the new value.
                this.news.level = 1;
                TuiBoManager.getInstance().releaseNews(owner.context, 1, this.news,
                        this.news.articleId);
                // Rows are matched by articleId; only the first match is redrawn, and no match
                // means no redraw.
                for (int position = 0; position < owner.tuiboList.size(); position++) {
                    if (owner.tuiboList.get(position).articleId.equals(this.news.articleId)) {
                        // In list type 1 the rows sit one position after list indexes, in list
                        // type 2 two; index 0 redraws row 1 or row 2.
                        if (owner.listType == 1) {
                            owner.refreshItem(position + 1);
                        } else if (owner.listType == 2) {
                            owner.refreshItem(position + 2);
                        } else {
                            owner.refreshItem(position);
                        }
                        break;
                    }
                }
            } else {
                ToastUtils.showToast(owner.context, "网络不给力");
            }
        }
    }
}
