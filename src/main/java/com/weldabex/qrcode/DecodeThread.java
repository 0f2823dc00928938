package com.weldabex.qrcode;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.weldabex.module.R;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The scan screen's handler on the main thread: it owns the thread that decodes camera frames,
 * asks the camera for a frame, hands a decoded code to the fragment and asks again after a miss.
 */
final class DecodeThread extends Handler {
    private final CaptureActivity activity;
    private final HandlerThread thread = new HandlerThread("decode");
    private final Handler decodeHandler;

    DecodeThread(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
        super(Looper.getMainLooper());
        this.activity = activity;
        // the scan screen's hints (CaptureFragment.initDecodeHints), with the formats and character set asked for
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>(activity.getFragment().decodeHints);
        if (decodeFormats != null && !decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        thread.start();
        // DecodeHandler is made on this thread; its messages run on the decode thread.
        DecodeHandler decoder = new DecodeHandler(activity, hints);
        decodeHandler = new Handler(thread.getLooper(), message -> {
            decoder.handleMessage(message);
            return true;
        });
        // the first frame once the screen holds this handler (getHandler), which the decoder answers to
        post(this::requestFrame);
    }

    private void requestFrame() {
        activity.getCameraManager().requestPreviewFrame(decodeHandler, R.id.decode);
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == R.id.decode_succeeded) {
            Bitmap barcode = message.getData() == null ? null : (Bitmap) message.getData().getParcelable("barcode_bitmap");
            activity.getFragment().handleDecodeResult((Result) message.obj, barcode);
        } else if (message.what == R.id.decode_failed) {
            requestFrame();
        }
    }

    /** Stops decoding and waits for a frame being decoded, so no answer comes after the screen has let go of this handler. */
    void quit() {
        decodeHandler.sendEmptyMessage(R.id.quit);
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        removeMessages(R.id.decode_succeeded);
        removeMessages(R.id.decode_failed);
    }
}
