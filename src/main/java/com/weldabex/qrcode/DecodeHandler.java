/*
 * Decodes camera frames on the looper it is created on. A decode message carries the frame bytes,
 * with the width in arg1 and the height in arg2, and a quit message stops that looper. Each frame
 * is rotated a quarter turn, cropped through the camera manager's luminance source and read by a
 * reader holding the given hints. A found code goes to the fragment's handler as decode_succeeded,
 * with a cropped bitmap in the bundle under barcode_bitmap; a miss sends decode_failed.
 */
package com.weldabex.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.DecodeHintType;
import com.weldabex.module.R;
import com.weldabex.utils.AppLog;

import java.util.Hashtable;

final class DecodeHandler extends Handler {
    private static final String TAG = DecodeHandler.class.getSimpleName();
    private final CaptureActivity activity;
    private final com.google.zxing.MultiFormatReader multiFormatReader = new com.google.zxing.MultiFormatReader();

    DecodeHandler(CaptureActivity captureActivity, Hashtable<DecodeHintType, Object> hashtable) {
        this.multiFormatReader.setHints(hashtable);
        this.activity = captureActivity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case R.id.decode:
                decodeFrame((byte[]) message.obj, message.arg1, message.arg2);
                return;
            case R.id.quit:
                Looper.myLooper().quit();
                return;
            default:
                return;
        }
    }

    private void decodeFrame(byte[] data, int width, int height) {
        long currentTimeMillis = System.currentTimeMillis();
        com.google.zxing.Result result = null;
        // A null frame sends no message at all.
        if (data != null) {
            // rotate the frame 90 degrees clockwise, so width and height swap
            byte[] rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Source pixel (x, y) lands at row x, column height-1-y of a frame height
                    // wide; for example, with width 4 and height 2, pixel (1, 0) at index 1 goes
                    // to 1*2 + 2 - 0 - 1 = 3. Only the first width*height bytes are copied, and
                    // any bytes beyond stay zero.
                    rotatedData[(((x * height) + height) - y) - 1] = data[(y * width) + x];
                }
            }
            // Width and height are passed swapped to match the rotated frame.
            CroppedLuminanceSource2 bitmapLuminanceSource = this.activity.getCameraManager().buildLuminanceSource(rotatedData, height, width);
            com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(bitmapLuminanceSource));
            try {
                // A ReaderException means no code was read from this frame; result stays null and
                // decode_failed is sent.
                result = this.multiFormatReader.decodeWithState(binaryBitmap);
            } catch (com.google.zxing.ReaderException e) {
            } finally {
                // Reset in finally, so the reader starts clean on the next frame after both
                // success and failure.
                this.multiFormatReader.reset();
            }
            if (result != null) {
                long currentTimeMillis2 = System.currentTimeMillis();
                AppLog.log(TAG, "Found barcode (" + (currentTimeMillis2 - currentTimeMillis) + " ms):\n" + result.toString());
                Message message = Message.obtain(this.activity.getFragment().getHandler(), R.id.decode_succeeded, result);
                Bundle bundle = new Bundle();
                bundle.putParcelable("barcode_bitmap", bitmapLuminanceSource.renderCroppedBitmap());
                message.setData(bundle);
                message.sendToTarget();
                return;
            }
            Message.obtain(this.activity.getFragment().getHandler(), R.id.decode_failed).sendToTarget();
        }
    }
}
