/*
 * Saves a record list through MessageLogic.saveAndNotify once an image finishes loading. The
 * start, failure and cancel callbacks do nothing, so the records are saved only after a successful
 * load.
 */
package com.weldabex.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.weldabex.common.global.MessageLogic;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.FailReason;

import java.util.ArrayList;

final class ImageListener implements ImageLoadingListener {
	/**
	 * The list reference passed in by the caller, stored as given.
	 */
	final ArrayList mList;

	ImageListener(ArrayList recordList) {
		this.mList = recordList;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {

	}

	@Override
	public void onLoadingFailed(String imageUri, View view,
			FailReason failReason) {

	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		MessageLogic.saveAndNotify(mList);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {

	}
}
