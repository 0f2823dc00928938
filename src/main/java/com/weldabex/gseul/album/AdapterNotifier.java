/*
 * Runnable that calls notifyDataSetChanged on its adapter, which posts it to the UI thread.
 */
package com.weldabex.gseul.album;

class AdapterNotifier implements Runnable {
    final AlbumCategoryAdapter adapter;

    AdapterNotifier(AlbumCategoryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }

}
