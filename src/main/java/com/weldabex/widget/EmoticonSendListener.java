/*
 * Passes a tap on a pack grid cell to EmoticonItemView.onEmoticonPicked with the adapter's item at
 * that position. A position with no item does nothing.
 */
package com.weldabex.widget;

import com.weldabex.module.emoface.ChargeFaceAdapter;
import com.weldabex.module.emoface.chargeemo.EmoFace;
import com.weldabex.module.emoface.TLEmoGridView;

class EmoticonSendListener implements TLEmoGridView.OnEmoPickListener {

    final EmoticonItemView owner;
    final ChargeFaceAdapter adapter;

    EmoticonSendListener(EmoticonItemView owner, ChargeFaceAdapter adapter) {
        this.owner = owner;
        this.adapter = adapter;
    }

    @Override
    public void onPick(int pos) {

        final EmoFace item = adapter.getItem(pos);
        if (item != null) {
            owner.onEmoticonPicked(item);
        }
    }
}
