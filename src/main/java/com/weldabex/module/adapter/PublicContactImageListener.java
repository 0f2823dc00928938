/*
 * Finishes each logo load for PublicContactAdapter. It shows the loaded bitmap only when the
 * view's String tag still equals the loaded URI and a bitmap arrived. Otherwise it shows the
 * default logo, taken from the adapter's package-visible context.
 */
package com.weldabex.module.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldabex.module.R;

class PublicContactImageListener extends SimpleImageLoadingListener {

	final PublicContactAdapter adapter;
	PublicContactImageListener(PublicContactAdapter adapter){
		this.adapter = adapter;
	}
	
	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		super.onLoadingComplete(imageUri, view, loadedImage);
		String tag = (String) view.getTag();
		
		// For example, a recycled row re-tagged with URL B that then finishes loading URL A gets
		// the default logo instead of A's picture. A null tag or bitmap also gives the default
		// logo.
		if(tag==null || loadedImage==null || !tag.equals(imageUri)){
			// 如果图片没有加载到或图片相对于视图过期
			((ImageView)view).setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.site_port_lele_logo));
		}else{
			((ImageView)view).setImageBitmap(loadedImage);
		}
	}
}
