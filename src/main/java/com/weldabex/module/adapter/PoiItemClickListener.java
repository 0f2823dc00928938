/*
 * Hands the tapped row's POI to the adapter's click listener, read when the tap happens; when no
 * listener is set, the tap does nothing.
 */
package com.weldabex.module.adapter;

import android.view.View;

import com.amap.api.services.core.PoiItem;

class PoiItemClickListener implements View.OnClickListener {

    final PoiAdapter adapter;
    final PoiItem item;

    PoiItemClickListener(PoiAdapter adapter, PoiItem item) {

        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (adapter.listener != null) {
            adapter.listener.onPoiClick(item);
        }
    }
}
