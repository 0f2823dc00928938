/*
 * Image-loading listener that sets the loaded room image as the video view's background. When no
 * bitmap arrives, it uses the bundled video background drawable instead.
 */
package com.weldabex.module.room;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldabex.module.R;

class RoomBackgroundImageLoader extends SimpleImageLoadingListener {
	final RoomActivity activity;

	RoomBackgroundImageLoader(RoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		// The fallback runs only when a video view exists. Otherwise the else branch runs, and its
		// drawable is applied only if the view is non-null.
		if (loadedImage == null && activity.videoView != null) {
			activity.videoView.setBackgroundResource(R.drawable.biz_bobo_video_bg);
		} else {
			// The single-argument BitmapDrawable constructor does not take the screen density into
			// account when sizing the bitmap.
			BitmapDrawable bitmapDrawable = new BitmapDrawable(loadedImage);
			if (activity.videoView != null) {
				activity.videoView.setBackgroundDrawable(bitmapDrawable);
			}
		}
	}
}
