/*
 * Image-loading listener for the preview window. When a load finishes and the URI ends in "gif",
 * it reads the file from the loader's disk cache and shows it as an animated GifDrawable.
 * Otherwise, or when that file can't be read as a GIF, it shows the decoded bitmap; start, failure
 * and cancel do nothing.
 */
package com.weldabex.module.emoface;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class ImageLoadCallback implements ImageLoadingListener {
	final TLEmoGridView host;

	ImageLoadCallback(TLEmoGridView host) {
		this.host = host;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The cast means this listener fits only GifImageView targets, such as the preview image
		// in TLEmoGridView.
		GifImageView ivGifView = (GifImageView) view;
		// The suffix test is case-sensitive, so a URI ending in "GIF" is shown as a still bitmap.
		if (imageUri.endsWith("gif")) {
			// 显示gif图片
			boolean bResult = false;
			File result = ImageLoader.getInstance().getDiskCache().get(imageUri);
			try {
				GifDrawable gifDrawable = new GifDrawable(result);
				ivGifView.setImageDrawable(gifDrawable);
			} catch (IOException e) {
				bResult = true;
			}
			if (bResult) {// 显示默认的第一张图片
				ivGifView.setImageBitmap(loadedImage);
			}
		} else {// 显示静态图片
			ivGifView.setImageBitmap(loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}

}
