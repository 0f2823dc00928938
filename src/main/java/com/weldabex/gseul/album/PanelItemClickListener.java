/*
 * Acts on a list click only while the popup shows. It dismisses the popup and records the
 * position, and when that differs from the adapter's selection it moves the selection. The
 * resulting repository index then goes to selectionListener, or to openAlbum if no listener is
 * set.
 */
package com.weldabex.gseul.album;

import android.view.View;
import android.widget.AdapterView;

class PanelItemClickListener implements AdapterView.OnItemClickListener {
    final FootPanelManager panel;
    PanelItemClickListener(FootPanelManager panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (panel.popup.isShowing()) {
            panel.popup.dismiss();
            panel.selectedPosition = position;
            if (panel.selectedPosition != panel.categoryAdapter.getSelectedPosition()) {
                int postion = panel.categoryAdapter.setSelectedPosition(panel.selectedPosition);
                if (panel.selectionListener == null) {
                    panel.openAlbum(postion);
                } else {
                    panel.selectionListener.onAlbumSelected(postion);
                }
            }
        }
    }
}
