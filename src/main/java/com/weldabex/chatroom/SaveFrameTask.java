/*
 * Turns a frame read back from OpenGL into a PNG file on a background thread. It then reports the
 * outcome through the renderer's error listener, with a null exception on success. Width and
 * height are copied from the renderer when the task is built, so px must hold width times height
 * pixels.
 */
package com.weldabex.chatroom;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ShortBuffer;

class SaveFrameTask implements Runnable {
	final TLAVStreamView.StreamRenderer owner;
	final int[] px;
	final int total;
	final String dirPath;
	final String fileName;
	final int width;
	final int height;
	
	SaveFrameTask(TLAVStreamView.StreamRenderer owner, int[] px, int total, String dirPath, String fileName) { 
		this.owner = owner;
		this.width = owner.width;
		this.height = owner.height;
		this.px = px;
		this.total = total;
		this.dirPath = dirPath;
		this.fileName = fileName;
	}
	
	@Override
	public void run() {
		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		// Starting at the last row with a stride of -width flips the image vertically, because
		// glReadPixels returns the rows bottom-up.
		bmp.setPixels(px, total - width, -width, 0, 0, width, height);

		short[] shorts = new short[total];
		ShortBuffer rgbb = ShortBuffer.wrap(shorts);
		bmp.copyPixelsToBuffer(rgbb);
		
		//flip r&b 
		for(int i=0;i<total;i++) {
			int sh = shorts[i];
			// On little-endian devices the RGBA bytes, read as ints, put red where the bitmap
			// expects blue, so the two 5-bit fields are swapped: 0xF800 becomes 0x001F, and green
			// is kept.
			shorts[i] = (short)((sh & 63488) >> 11 | (sh & 31) << 11 | (sh & 2016));
		}
		
		rgbb.rewind();
		bmp.copyPixelsFromBuffer(rgbb);
		
		// save
		File dir = new File(this.dirPath);
		dir.mkdirs();
		File file = new File(this.dirPath, this.fileName);
		FileOutputStream fos = null; Exception ex = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			ex = e;
			e.printStackTrace();
		} catch (IOException e) {
			ex = e;
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try { fos.close(); } catch (IOException e) { }
			}
		}
		
		if(owner.errorListener != null)
			owner.errorListener.onError(this.dirPath, this.fileName, ex);
		
		bmp.recycle();
	}
}
