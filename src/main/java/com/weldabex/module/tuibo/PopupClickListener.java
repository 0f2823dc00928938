/*
 * Click handler that positions the praise popup: it stores the clicked view's screen position in
 * TuiboAdapter2's static margins, then opens one of the two praise menus.
 */
package com.weldabex.module.tuibo;

import android.graphics.Rect;
import android.view.View;

import com.weldabex.data.Article;

/**
 * The clicked view's tag must be an Article. The menu mode depends on its isPraise.
 */
class PopupClickListener implements View.OnClickListener {
    final TuiboAdapter2	owner;

    PopupClickListener(TuiboAdapter2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Article news = (Article) v.getTag();
        int[] arrayOfInt = new int[2];
        v.getLocationOnScreen(arrayOfInt);
        Rect localRect = new Rect();
        v.getGlobalVisibleRect(localRect);
        TuiboAdapter2.marginLeft = arrayOfInt[0] + 10;
        // The top margin sits 80 pixels plus the view's visible height above the view's top; a
        // view at y=500 with visible height 40 gives 380. These margins are static, so every
        // adapter instance shares them.
        TuiboAdapter2.marginTop = arrayOfInt[1] - 80 - localRect.height();
        if (news.isPraise == 1) {
            owner.showCancelPraiseMenu(news);
        } else {
            owner.showPraiseMenu(news);
        }
    }
}
