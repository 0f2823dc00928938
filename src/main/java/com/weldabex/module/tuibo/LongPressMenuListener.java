/*
 * Long-press handler for TuiboAdapter2 rows: when the entry at the stored position has level 3, it
 * stores a show-context-menu intent carrying the article in the adapter and broadcasts it; it
 * returns true on every path, consuming the press.
 */
package com.weldabex.module.tuibo;

import android.content.Intent;
import android.view.View;

import com.weldabex.data.Article;

class LongPressMenuListener implements View.OnLongClickListener {
    final TuiboAdapter2	owner;
    final int			position;
    final Article		news;

    LongPressMenuListener(TuiboAdapter2 owner, int position, Article news) {
        this.owner = owner;
        this.position = position;
        this.news = news;
    }

    @Override
    public boolean onLongClick(View v) {
        if (owner.tuiboList.get(this.position).level == 3) {
            owner.intent = new Intent("com.weldabex.tubo.showContextMenu");
            owner.intent.putExtra("news", this.news);
            owner.context.sendBroadcast(owner.intent);
        }
        return true;
    }
}
