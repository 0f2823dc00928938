/*
 * Image listener for floating-mode banners. When any banner image finishes loading, it tells the
 * callback and makes the AdsView visible, since floating mode starts it as GONE.
 */
package com.weldabex.module.ads;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldabex.utils.AppLog;

class AdsImageLoadedListener extends SimpleImageLoadingListener {
	
	final AdsView adsView;
	
	AdsImageLoadedListener(AdsView adsView){
		this.adsView = adsView;
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		AppLog.log(adsView.logTag, "有广告图片下载完成了：" + imageUri);
		if (adsView.callback != null) {
			adsView.callback.onLoaded();
		}
		// Fires once per loaded image, but the redraw is only forced when visibility actually
		// changes.
		if (adsView.getVisibility() != View.VISIBLE) {
			adsView.setVisibility(View.VISIBLE);
			adsView.invalidate();
		}
	}

}
