/*
 * Keeps the funds check, cost and face from onEmoticonPicked. When the cost dialog is confirmed,
 * it finishes the send through completeSend with those saved values.
 */
package com.weldabex.widget;

import com.weldabex.module.emoface.chargeemo.EmoFace;

class SendConfirmCallbackImpl implements EmoticonItemView.ConfirmCallback {

    final EmoticonItemView owner;
    final boolean enough;
    final long useCount;
    final EmoFace item;

    SendConfirmCallbackImpl(EmoticonItemView owner, boolean enough, long useCount, EmoFace item) {
        this.owner = owner;
        this.enough = enough;
        this.useCount = useCount;
        this.item = item;
    }

    @Override
    public void onConfirm() {
        owner.completeSend(enough, useCount, item);
    }
}
