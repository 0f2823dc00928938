package com.weldabex.gseul.album;

import com.weldabex.gseul.data.AlbumRepository;

class AlbumLoadListener implements AlbumRepository.AlbumRepositoryListener {
    final FootPanelManager panel;
    AlbumLoadListener(FootPanelManager panel) {
        this.panel = panel;
    }

    @Override
    public void onSizeChanged(int size) {
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadFinished() {
        // onAlbumsLoaded fires only if no content with items arrived before the load finished.
        if (panel.callback != null) {
            if (panel.autoSelectEnabled) {
                panel.callback.onAlbumsLoaded();
            }
        }
    }

    @Override
    public void onContentChanged(int start, int count) {
        // once content has arrived, the load-finished callback is no longer sent;
        // the album is opened right away if the callback asks for it
        if (panel.callback != null && count > 0) {
            panel.autoSelectEnabled = false;
            if (panel.callback.shouldAutoSelect()) {
                // start is used directly as a repository index.
                panel.openAlbum(start);
            }
        }
    }

}
