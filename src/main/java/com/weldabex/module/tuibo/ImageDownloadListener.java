/*
 * Handles image-loader callbacks for the images that PreloadImagesTask requests. On success, the
 * image is written to the loader's disk cache and dropped from its memory cache. On a failed load
 * or an I/O error, both cache entries for the URI are removed instead.
 */
package com.weldabex.module.tuibo;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import android.graphics.Bitmap;
import android.view.View;

import com.weldabex.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Moves a fetched image into the image loader's disk cache and drops it from its memory cache.
 */
class ImageDownloadListener extends SimpleImageLoadingListener {
	final PreloadImagesTask parent;
	
	ImageDownloadListener(PreloadImagesTask parent){
		this.parent = parent;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

		AppLog.log("TuiboFragment","新发的推播图片下载完成");
		
		FileInputStream bis;
		try {
			// GIF URIs are matched by suffix. Their cached file is re-saved from its own bytes
			// rather than from the decoded Bitmap, which holds one frame.
			if (imageUri.endsWith("gif")) {

				File gifFile = ImageLoader.getInstance()
						.getDiskCache().get(imageUri);

				// The stream is opened before remove, and save then reads from it. The finally
				// closes the stream even when remove or save throws.
				bis = new FileInputStream(gifFile);

				try {
					ImageLoader.getInstance().getDiskCache()
							.remove(imageUri);

					ImageLoader.getInstance().getDiskCache()
							.save(imageUri, bis, null);
				} finally {
					bis.close();
				}

			} else {

				ImageLoader.getInstance().getDiskCache()
						.save(imageUri, loadedImage);

				
			}
			
			// After the disk save, the memory copy is dropped, so the image stays cached only on
			// disk.
			ImageLoader.getInstance().getMemoryCache()
					.remove(imageUri);

		} catch (IOException e) {
			// Any I/O failure clears both caches for this URI, so neither keeps an entry for it.
			e.printStackTrace();
			ImageLoader.getInstance().getDiskCache()
					.remove(imageUri);
			ImageLoader.getInstance().getMemoryCache()
					.remove(imageUri);
		}

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {
		
		// A failed load clears both caches for the URI before the default failure handling runs.
		ImageLoader.getInstance().getDiskCache().remove(imageUri);
		ImageLoader.getInstance().getMemoryCache().remove(imageUri);
		
		super.onLoadingFailed(imageUri, view, failReason);
	}

}
