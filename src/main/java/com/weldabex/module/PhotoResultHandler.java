package com.weldabex.module;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.widget.ProgressDialogHelper;

final class PhotoResultHandler extends Handler {
    PhotoResultHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    String originalPath = bundle.getString("org");
                    String thumbnailPath = bundle.getString("thum");
                    if (PhotoPicker.callback != null) {
                        PhotoPicker.callback.onThumbnailReady(thumbnailPath, originalPath);
                    }
                }
                break;
        }
        // Dismisses the progress dialog for every message; with loadingEnabled false it stays
        // showing.
        if (PhotoPicker.loadingEnabled) {
            ProgressDialogHelper.dismiss();
        }
    }
}
