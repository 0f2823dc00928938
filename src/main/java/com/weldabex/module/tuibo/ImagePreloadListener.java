/*
 * Handles the outcome of one image load started by ImagePreloadTask. On failure it purges the URI
 * from both ImageLoader caches so a later load starts fresh. On success it rewrites the disk cache
 * entry: GIFs are copied from their original cached bytes, and other images are re-encoded from
 * the decoded bitmap. It then evicts the memory copy. An IOException purges both caches instead.
 */
package com.weldabex.module.tuibo;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldabex.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

class ImagePreloadListener extends SimpleImageLoadingListener {
	final ImagePreloadTask preloadTask;
	
	ImagePreloadListener(ImagePreloadTask preloadTask) {
		this.preloadTask = preloadTask;
	}
	
	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		ImageLoader.getInstance().getDiskCache()
		.remove(imageUri);
		ImageLoader.getInstance()
		.getMemoryCache().remove(imageUri);
		super.onLoadingFailed(imageUri, view, failReason);
	}

	@Override
	public void onLoadingComplete(String imageUri,
			View view, Bitmap loadedImage) {
		AppLog.log("FragmentLeft", "新发的推播图片下载完成");
		try {
			// GIFs are copied byte for byte because a decoded Bitmap holds only one frame. The
			// entry is removed and then saved again from a stream opened on the previously cached
			// file.
			if (imageUri.endsWith("gif")) {
				File cachedFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
				FileInputStream is = new FileInputStream(cachedFile);
				try {
					ImageLoader.getInstance().getDiskCache().remove(imageUri);
					ImageLoader.getInstance().getDiskCache().save(imageUri, is, null);
				} finally {
					is.close();
				}
			} else {
				ImageLoader.getInstance().getDiskCache().save(imageUri, loadedImage);
			}

			ImageLoader.getInstance().getMemoryCache().remove(imageUri);
		} catch (IOException e) {
			e.printStackTrace();
			ImageLoader.getInstance().getDiskCache().remove(imageUri);
			ImageLoader.getInstance().getMemoryCache().remove(imageUri);
		}
	}

}
