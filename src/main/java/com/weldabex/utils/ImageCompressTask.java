/*
 * Makes a small and a large compressed copy of each picked image on a background thread and
 * broadcasts the surviving entries under requestCode. Each list entry is a HashMap with oriPath,
 * smallPath and bigPath. Images that cannot be loaded, or whose small copy fails, are removed from
 * the list in place before the final broadcast.
 */
package com.weldabex.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.weldabex.dialog.BroadcastManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 图片压缩
 */
final class ImageCompressTask implements Runnable {
	final Context context;

	final int requestCode;

	/**
	 * 压缩尺寸类型(0, 1, 2)
	 */
	final int sizeType;

	final ArrayList list;

	ImageCompressTask(ArrayList list, int sizeType, Context context, int requestCode) {
		this.list = list;
		this.sizeType = sizeType;
		this.context = context;
		this.requestCode = requestCode;
	}

	@Override
	public void run() {
		if (this.list != null) {
			ArrayList list = this.list;
			final ImageSize imageOption = new ImageSize(ImageUtils.MIN_WIDTH_DIP, ImageUtils.MIN_WIDTH_DIP);
			HashMap map;
			String oriImagePath;
			for (int i = 0; i < list.size(); i++) {
				map = (HashMap) list.get(i);
				oriImagePath = (String) map.get("oriPath");
				int targetHeight = 0;
				int targetWidth = 0;
				// A trial load checks that the image is readable, first by the path as given and
				// then as a file URI; only the file is used afterwards.
				Bitmap bitmap = ImageLoader.getInstance().loadImageSync(oriImagePath, imageOption);
				if (bitmap == null) {
					bitmap = ImageLoader.getInstance().loadImageSync(Uri.fromFile(new File(oriImagePath)).toString(),
							imageOption);
				}
				if (bitmap != null) {
					bitmap.recycle();
					String[] imagePathArray = new String[2];
					imagePathArray[0] = (String) map.get("smallPath");
					imagePathArray[1] = (String) map.get("bigPath");
					for (int j = 0; j < imagePathArray.length; j++) {
						boolean isGif = false;
						// Index 0 is the small copy, sized by sizeType; index 1 is the large copy,
						// capped at MAX_WIDTH by MAX_HEIGHT. Any sizeType other than 0, 1 or 2
						// leaves the small targets at 0.
						switch (j) {
							case 0 : {
								switch (sizeType) {
								case 0 :
									targetWidth = ImageUtils.MIN_WIDTH_DIP;
									targetHeight = ImageUtils.MIN_WIDTH_DIP;
									break;
								case 1 :
									targetWidth = ImageUtils.THUMB_SIZE;
									targetHeight = ImageUtils.THUMB_SIZE;
									break;
								case 2 :
									targetWidth = ImageUtils.MAX_HEIGHT_DIP;
									targetHeight = ImageUtils.MAX_HEIGHT_DIP;
									break;
								}
								break;
							}
							default : {
								// The extension keeps its dot, so "x.gif" yields ".GIF"; only the
								// large copy of a GIF is copied byte for byte instead of
								// re-encoded.
								int dot = oriImagePath.lastIndexOf(".");
								String fileType = (dot < 0 ? "" : oriImagePath.substring(dot,
										oriImagePath.length())).toUpperCase(Locale.getDefault());
								if (fileType.equals(".GIF") || fileType.equals("GIF")) {
									isGif = true;
								}
								targetWidth = ImageUtils.MAX_WIDTH;
								targetHeight = ImageUtils.MAX_HEIGHT;
								break;
							}
						}
						String path = imagePathArray[j];
						try {
							BitmapFactory.Options opts = new BitmapFactory.Options();
							// Reads only the width and height from the header, without allocating
							// pixels.
							opts.inJustDecodeBounds = true;
							FileInputStream in = null;
							try {
								in = new FileInputStream(oriImagePath);
								BitmapFactory.decodeStream(in, null, opts);
							} catch (Exception e) {
								AppLog.log("ImageUtils", "切图失败");
							} finally {
								if (in != null) {
									in.close();
								}
							}
							float scale = 1.0f;
							int width = opts.outWidth;
							int height = opts.outHeight;
							// sizeType 2 fits the width, or the height when the rotation is 90 or
							// 270. Other sizes fit the longer side, so a 4000x3000 image with a
							// target of 200 gets scale 0.05 and becomes 200x150.
							if (sizeType == 2) {
								int degree = ImageUtils.getImageRotationDegree(oriImagePath);
								if (degree == 90 || degree == 270) {
									scale = ((float) targetHeight) / height;
								} else {
									scale = ((float) targetWidth) / width;
								}
							} else {
								if (width > height) {
									scale = ((float) targetWidth) / width;
								} else {
									scale = ((float) targetHeight) / height;
								}
							}
							int scaleWidth = (int) (scale * width);
							int scaleHeight = (int) (scale * height);
							boolean isSucceed;
							if (!isGif) {
								isSucceed = ImageUtils.compressToFile(oriImagePath, path, scaleWidth, scaleHeight,
										Bitmap.CompressFormat.JPEG);
							} else {
								isSucceed = SdFileUtil.getInstance().copyFile(oriImagePath, path, true, false);
							}
							// A failed output drops the entry, steps i back so the next entry is
							// not skipped, and abandons its remaining copy.
							if (!isSucceed) {
								list.remove(i);
								i--;
								break;
							}
						} catch (Exception e) {
							// Broadcasts null for requestCode but keeps going, so the list is
							// still broadcast at the end.
							BroadcastManager.getInstance(context).sendImageCutOk(requestCode, (ArrayList) null);
							e.printStackTrace();
						}
					}
				} else {
					list.remove(i);
					i--;
				}
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
			BroadcastManager.getInstance(context).sendImageCutOk(requestCode, list);
		}
	}
}
