package com.weldabex.qrcode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * 该类是LuminanceSource的实现类
 *
 */
public class BitmapLuminanceSource extends LuminanceSource {
	protected static final String TAG = "BitmapLuminanceSource";
	/**
	 * One byte per pixel, stored row after row, with width times height entries.
	 */
	private byte bitmapPixels[];
	protected BitmapLuminanceSource(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		
		
		// 首先，要取得该图片的像素数组内容
		int[] data = new int[bitmap.getWidth() * bitmap.getHeight()];
		this.bitmapPixels = new byte[bitmap.getWidth() * bitmap.getHeight()];
		// getPixels returns ARGB ints, one per pixel.
		bitmap.getPixels(data, 0, getWidth(), 0, 0, getWidth(), getHeight());
		
		// 将int数组转换为byte数组，也就是取像素值中蓝色值部分作为辨析内容
		if(data != null){
			for (int i = 0; i < data.length; i++) {
				// The byte cast keeps the lowest 8 bits, which is the blue channel of each ARGB
				// pixel.
				this.bitmapPixels[i] = (byte) data[i];
			}
		}
	}	
	
	@Override
	public byte[] getMatrix() {
		return bitmapPixels;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
 		 
		// Rows are stored back to back, so row y starts at y * getWidth(). row must hold at least getWidth()
		// bytes, or arraycopy throws.
		System.arraycopy(bitmapPixels, y * getWidth(), row, 0, getWidth());
		return row;
	}
}
