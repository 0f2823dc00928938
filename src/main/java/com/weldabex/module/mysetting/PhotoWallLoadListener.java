/*
 * Finishes the adapter's asynchronous thumbnail loads. On success it puts the bitmap into the
 * callback's view and records it in the adapter's bitmap cache under the loaded URI. loadUrlImage
 * checks that cache before loading again. Start, failure and cancellation leave the view as the
 * loader left it.
 */
package com.weldabex.module.mysetting;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

class PhotoWallLoadListener implements ImageLoadingListener {
	final PhotoWallAdapter adapter;

	 PhotoWallLoadListener(PhotoWallAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		// DO NOTHING
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		// DO NOTHING
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		if(loadedImage != null && view != null){
			((ImageView)view).setImageBitmap(loadedImage);
			adapter.bitmapCache.put(imageUri, loadedImage);
		}
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		// DO NOTHING
	}
}
