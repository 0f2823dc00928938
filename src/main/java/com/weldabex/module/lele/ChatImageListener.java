/*
 * Sizes and fills a GifImageView when Universal Image Loader finishes loading its image; the other
 * callbacks do nothing. Each side of the loaded bitmap is clamped between 50dp and
 * ChatImageLogic's thumbnail size. The result is set as layout params of the parent's layout type.
 * For URIs ending in "gif", the cached file is decoded as an animated GifDrawable, and the static
 * bitmap is used as a fallback.
 */
package com.weldabex.module.lele;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.weldabex.WeldabexApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldabex.utils.DensityUtil;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class ChatImageListener implements ImageLoadingListener {

	final ViewGroup parent;

	ChatImageListener(ViewGroup parent) {
		this.parent = parent;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if (view instanceof GifImageView) {
			GifImageView gifView = (GifImageView) view;
			// 设置图片的长宽，只有设置了图片的长宽才能使viewgroup也设置对应的长宽。
			if (loadedImage != null) {
				int width = loadedImage.getWidth();
				int height = loadedImage.getHeight();
				int minLength = DensityUtil.dpToPx(WeldabexApp.getInstance().getApplicationContext(), 50.0F); // 50dp
				int maxLength = ChatImageLogic.getThumbnailSize();
				// Each side is clamped on its own, so the aspect ratio can change. Say minLength
				// is 150px and maxLength is 400px: 100 becomes 150, 800 becomes 400 and 300 stays.
				// A non-positive size becomes WRAP_CONTENT.
				width = width > 0 ? (width > minLength ? (width <= maxLength ? width : maxLength) : minLength) : ViewGroup.LayoutParams.WRAP_CONTENT;
				height = height > 0 ? (height > minLength ? (height <= maxLength ? height : maxLength) : minLength) : ViewGroup.LayoutParams.WRAP_CONTENT;

				ViewGroup.LayoutParams params = null;
				if(parent instanceof LinearLayout){
					params = new LinearLayout.LayoutParams(width, height);
				}else if(parent instanceof FrameLayout){
					params = new FrameLayout.LayoutParams(width, height);
				}else if(parent instanceof RelativeLayout){
					params = new RelativeLayout.LayoutParams(width, height);
				}
				gifView.setLayoutParams(params);
			}

			if (imageUri.endsWith("gif")) {
				// The animation is rebuilt from the file in the loader's disk cache rather than
				// from the single decoded bitmap passed in.
				File gifFile = ImageLoader.getInstance().getDiskCache().get(imageUri);
				GifDrawable gifFromResource = null;
				boolean error = false;
				try {
					gifFromResource = new GifDrawable(gifFile);
				} catch (IOException e) {
					// An IOException while decoding the cached file makes the view show the static
					// bitmap instead.
					error = true;
				}
				if (error) {
					gifView.setImageBitmap(loadedImage);
				} else {
					gifView.setImageDrawable(gifFromResource);
				}
			} else {
				gifView.setImageBitmap(loadedImage);
			}
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}

}
