/*
 * Serves zxing a window of a luminance byte array, one byte a pixel, without copying the array
 * until a row or the grid is asked for. getRow and getMatrix both find a row's start as (y + top)
 * * dataWidth + left, and renderCroppedBitmap turns getMatrix's bytes back into an opaque grey
 * picture.
 */
package com.weldabex.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A camera frame's luminance (one byte a pixel, row after row), cropped to the framing rectangle.
 */
final class CroppedLuminanceSource2 extends LuminanceSource {
    private final byte[] data;
    private final int dataWidth;
    private final int left;
    private final int top;

    CroppedLuminanceSource2(byte[] data, int dataWidth, int dataHeight, int left, int top, int width, int height) {
        super(width, height);
        // Only the right and bottom edges are checked: dataWidth 640 with left 100 and width 600
        // is refused.
        if (left + width > dataWidth || top + height > dataHeight) {
            throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
        }
        this.data = data;
        this.dataWidth = dataWidth;
        this.left = left;
        this.top = top;
    }

    @Override
    public byte[] getRow(int y, byte[] row) {
        int width = getWidth();
        // The caller's buffer is reused when long enough; otherwise a new one is returned.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        // With dataWidth 640, top 10, left 20, row 2 starts at 12 * 640 + 20 = 7700.
        System.arraycopy(data, (y + top) * dataWidth + left, row, 0, width);
        return row;
    }

    @Override
    public byte[] getMatrix() {
        int width = getWidth();
        int height = getHeight();
        byte[] matrix = new byte[width * height];
        for (int y = 0; y < height; y++) {
            System.arraycopy(data, (y + top) * dataWidth + left, matrix, y * width, width);
        }
        return matrix;
    }

    Bitmap renderCroppedBitmap() {
        int width = getWidth();
        int height = getHeight();
        int[] pixels = new int[width * height];
        byte[] matrix = getMatrix();
        for (int i = 0; i < pixels.length; i++) {
            // The mask turns the signed byte into 0 to 255, and times 0x010101 copies it into red,
            // green and blue: 0x80 becomes 0xFF808080.
            int grey = matrix[i] & 0xff;
            pixels[i] = 0xFF000000 | grey * 0x00010101;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
