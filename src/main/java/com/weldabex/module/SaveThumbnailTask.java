package com.weldabex.module;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.weldabex.module.lele.ChatImageLogic;
import com.weldabex.utils.SdFileUtil;

final class SaveThumbnailTask implements Runnable {
    final Bitmap bitmap;
    final String path;

    SaveThumbnailTask(String path, Bitmap bitmap) {
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        SdFileUtil.getInstance().saveBitmap(this.path, this.bitmap);
        String thumbPath = ChatImageLogic.createHeaderImage(this.path);
        Bundle bundle = new Bundle();
        bundle.putString("thum", thumbPath);
        bundle.putString("org", this.path);
        Message message = PhotoPicker.mainHandler.obtainMessage();
        // what 0 is the only case PhotoResultHandler reads; the "thum" and "org" keys must match
        // its lookups.
        message.what = 0;
        message.setData(bundle);
        PhotoPicker.mainHandler.sendMessage(message);
    }
}
