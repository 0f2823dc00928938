/*
 * Decodes a picked image in the background. It reads the file at the starter's path into a Bitmap,
 * binarizes it and decodes it with the fragment's shared barcodeReader, whose hints come from
 * initDecodeHints. The outcome goes to the fragment's resultHandler as code 0 carrying the Result,
 * or as code 1 on any failure.
 */
package com.weldabex.qrcode;

import android.graphics.Bitmap;
import android.os.Message;

import com.weldabex.utils.AppLog;
import com.weldabex.utils.ImageUtils;
import com.weldabex.utils.StringUtils;

import java.io.IOException;

class ImageDecodeRunnable implements Runnable {
    final ImageDecodeStarter starter;

    ImageDecodeRunnable(ImageDecodeStarter imageDecodeStarter) {
        this.starter = imageDecodeStarter;
    }

    @Override
    public void run() {
        Message message;
        int flag;
        com.google.zxing.Result result = null;
        // A blank path ends the run without sending any message.
        if (StringUtils.isNotBlank(this.starter.imagePath)) {
            try {
                Bitmap bitmap = ImageUtils.bytes2Bitmap(ImageUtils.readFileBytes(this.starter.imagePath));
                // Bytes that do not form a bitmap count as a failure.
                if (bitmap != null) {
                    BitmapLuminanceSource source = new BitmapLuminanceSource(bitmap);
                    com.google.zxing.BinaryBitmap binaryBitmap = new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(source));
                    result = this.starter.fragment.barcodeReader.decodeWithState(binaryBitmap);
                    if (!bitmap.isRecycled()) {
                        bitmap.isRecycled();
                    }
                    flag = 0;
                } else {
                    flag = 1;
                }
            } catch (com.google.zxing.NotFoundException e) {
                AppLog.log("CaptureFragment", "NotFoundException，可能选择的图片不是二维码图片");
                flag = 1;
                e.printStackTrace();
            } catch (IOException e2) {
                AppLog.log("CaptureFragment", "IOException");
                flag = 1;
                e2.printStackTrace();
            } catch (OutOfMemoryError e3) {
                AppLog.log("CaptureFragment", "内存啊内存！");
                flag = 1;
                e3.printStackTrace();
            }
            if (flag != 0) {
                this.starter.fragment.resultHandler.sendEmptyMessage(1);
                return;
            }
            message = new Message();
            message.what = 0;
            message.obj = result;
            this.starter.fragment.resultHandler.sendMessage(message);
        }
    }
}
