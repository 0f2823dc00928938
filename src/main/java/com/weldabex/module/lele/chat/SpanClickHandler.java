/*
 * Handles a tap on a span from addClickableSpan: the span's text is classified case-insensitively
 * (flag 2) without the VG rule, so type 5 never arises here.
 */
package com.weldabex.module.lele.chat;

import android.content.Context;
import android.view.View;

import com.weldabex.utils.callback.ViewBinder;

final class SpanClickHandler implements ViewBinder {
    final Context context;

    SpanClickHandler(Context context) {
        this.context = context;
    }

    @Override
    public void bind(Object data, View view) {
        String realLink = data.toString();
        int type = MessageLinkHelper.matchLinkType(realLink, 2, false);
        MessageLinkHelper.handleLinkClick(this.context, type, realLink);
    }
}
