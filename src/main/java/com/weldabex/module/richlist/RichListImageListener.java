package com.weldabex.module.richlist;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.weldabex.module.R;

class RichListImageListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	final RichListAdapter adapter;

	RichListImageListener(RichListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		String first = (String) view.getTag(R.id.tag_first);
		// The bitmap is applied only when the view's tag_first equals the loaded URI. A null or
		// different tag leaves the image as super.onLoadingComplete left it.
		if (first != null && first.equals(imageUri)) {
			ImageView imageView = (ImageView) view;
			imageView.setImageBitmap(loadedImage);
		}
	}
}
