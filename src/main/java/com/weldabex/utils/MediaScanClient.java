package com.weldabex.utils;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanClient implements MediaScannerConnection.MediaScannerConnectionClient {
    final SdFileUtil sdFileUtil;
    final String path;

    MediaScanClient(final SdFileUtil sdFileUtil, final String path) {
        this.sdFileUtil = sdFileUtil;
        this.path = path;
    }

    @Override
    public void onMediaScannerConnected() {
        this.sdFileUtil.scanner.scanFile(this.path, "image/*");
    }

    @Override
    public void onScanCompleted(final String s, final Uri uri) {
        this.sdFileUtil.scanner.disconnect();
    }
}
