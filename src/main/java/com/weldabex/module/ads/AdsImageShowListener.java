/*
 * Image listener for category and level banners. It only makes the AdsView visible once an image
 * finishes loading, without calling the callback or forcing a redraw.
 */
package com.weldabex.module.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldabex.utils.AppLog;

class AdsImageShowListener extends SimpleImageLoadingListener{
	
	final AdsView adsView;
	
	AdsImageShowListener(AdsView adsView){
		this.adsView = adsView;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		AppLog.log(adsView.logTag, "有广告图片下载完成了：" + imageUri);
		adsView.setVisibility(View.VISIBLE);
	}

}
