package com.weldabex.qrcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the device camera (a device is not rebuilt here): its preview frames come from the
 * image file that the system property "weldabex.camera.frame" names. Without that setting the
 * camera sees a plain empty frame, as a phone's camera held before nothing. Frames are handed on as the camera's preview callback would: luminance bytes in the
 * sensor's landscape orientation, which DecodeHandler rotates.
 */
final class CameraManager2 {
    static final String FRAME_PROPERTY = "weldabex.camera.frame";
    private final Context context;
    private Bitmap frame;
    private byte[] frameData;

    CameraManager2(Context context) {
        this.context = context;
    }

    boolean hasCamera() {
        return true;
    }

    void openDriver(SurfaceHolder holder) throws IOException {
        String path = System.getProperty(FRAME_PROPERTY);
        Bitmap picture = path == null ? Bitmap.createBitmap(480, 640, Bitmap.Config.ARGB_8888) : BitmapFactory.decodeFile(path);
        if (path == null) {
            picture.eraseColor(Color.WHITE);
        }
        if (picture == null) {
            throw new IOException("no camera frame at " + path);
        }
        // The sensor is landscape: the picture lies turned 90 degrees counter-clockwise.
        int width = picture.getHeight();
        int height = picture.getWidth();
        int[] pixels = new int[width * height];
        picture.getPixels(pixels, 0, height, 0, 0, height, width);
        frameData = new byte[width * height];
        for (int y = 0; y < width; y++) {
            for (int x = 0; x < height; x++) {
                int argb = pixels[y * height + x];
                int luminance = (((argb >> 16) & 0xff) + ((argb >> 8) & 0xff) * 2 + (argb & 0xff)) / 4;
                frameData[(height - 1 - x) * width + y] = (byte) luminance;
            }
        }
        frame = picture;
    }

    void closeDriver() {
        frame = null;
        frameData = null;
    }

    /**
     * The framing square on the screen, as a camera's is: centred, 5/8 of the screen's shorter side
     * (ViewfinderView draws a square of that size centred in itself). The decoder still scans the
     * whole picture.
     */
    Rect getFramingRect() {
        if (frame == null) {
            return null;
        }
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        int side = Math.min(screen.widthPixels, screen.heightPixels) * 5 / 8;
        int left = (screen.widthPixels - side) / 2;
        int top = (screen.heightPixels - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /** Sends the next preview frame to handler as message what, with its width and height. */
    void requestPreviewFrame(Handler handler, int what) {
        if (frameData != null && handler != null) {
            handler.obtainMessage(what, frame.getHeight(), frame.getWidth(), frameData).sendToTarget();
        }
    }

    CroppedLuminanceSource2 buildLuminanceSource(byte[] data, int width, int height) {
        return new CroppedLuminanceSource2(data, width, height, 0, 0, width, height);
    }
}
