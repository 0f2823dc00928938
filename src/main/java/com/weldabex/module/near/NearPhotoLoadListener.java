/*
 * Sets a finished avatar bitmap on its view only when the view's tag still equals the loaded URI,
 * which skips rows reused for another user. It falls back to the default portrait when the loaded
 * bitmap is null.
 */
package com.weldabex.module.near;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.weldabex.module.R;

class NearPhotoLoadListener extends SimpleImageLoadingListener {

	final NearAdapter adapter;

	NearPhotoLoadListener(NearAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onLoadingComplete(String imageUri, android.view.View view, android.graphics.Bitmap loadedImage) {
        super.onLoadingComplete(imageUri, view, loadedImage);
        String tag = (String) view.getTag();// 通过Tag判断如果是一个view,则显示跟他对应的listitem生成的图片
        // A recycled row is retagged with a new URL, so a mismatch means this load belongs to an
        // earlier user and is not shown.
        if (tag != null && tag.equals(imageUri)) {
        	((ImageView) view).setImageBitmap(loadedImage);
        }
        if(loadedImage == null) {
        	((ImageView) view).setImageResource(R.drawable.default_lele_portrait);
        }
    }
}
