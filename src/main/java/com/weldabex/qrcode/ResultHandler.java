/*
 * Receives gallery decode outcomes from ImageDecodeRunnable on the looper given at construction,
 * which CaptureFragment sets to the application's main looper.
 */
package com.weldabex.qrcode;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.module.R;
import com.weldabex.dialog.CustomDialogManager;
import com.weldabex.widget.ProgressDialogHelper;

class ResultHandler extends Handler {
    final CaptureFragment fragment;

    ResultHandler(CaptureFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Every message first dismisses the progress dialog shown by decodeGalleryImage.
        ProgressDialogHelper.dismiss();
        switch (message.what) {
            case 0:
                com.google.zxing.Result result = (com.google.zxing.Result) message.obj;
                // No cropped bitmap exists for a gallery image, so null is passed.
                fragment.handleDecodeResult(result, null);
                return;
            case 1:
                // Code 1 shows a recognition-failure dialog; other codes are ignored.
                String text = fragment.context.getResources().getString(R.string.identification_of_failure);
                CustomDialogManager.showSureDialog(fragment.context, text);
                return;
            default:
                return;
        }
    }
}
