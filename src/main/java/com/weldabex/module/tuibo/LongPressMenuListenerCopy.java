/*
 * Consumes every long press on a TuiboAdapter2 row; only when the entry at the captured position
 * has level 3 does it put a new show-context-menu intent with the article into the adapter and
 * broadcast it.
 */
package com.weldabex.module.tuibo;

import android.content.Intent;
import android.view.View;

import com.weldabex.data.Article;

class LongPressMenuListenerCopy implements View.OnLongClickListener {
    final TuiboAdapter2	owner;
    final int			position;
    final Article				news;

    LongPressMenuListenerCopy(TuiboAdapter2 owner, int position, Article news) {
        this.owner = owner;
        this.position = position;
        this.news = news;
    }

    @Override
    public boolean onLongClick(View v) {
        // The position is fixed at construction, so it must still index tuiboList when the press
        // happens.
        if (owner.tuiboList.get(this.position).level == 3) {
            owner.intent = new Intent("com.weldabex.tubo.showContextMenu");
            owner.intent.putExtra("news", this.news);
            owner.context.sendBroadcast(owner.intent);
        }
        return true;
    }
}
