/*
 * Handles the result of the avatar image load for the QR card fragment. A failure or a cancel
 * shows the QR code with no avatar. On success the bitmap is drawn as a circle into the target
 * view and the same bitmap goes to showQrCode. If the loader hands back null, the bundled default
 * portrait is used instead.
 */
package com.weldabex.module.mysetting;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.weldabex.module.R;
import com.weldabex.module.TabarLogic;

class AvatarLoadListener implements ImageLoadingListener{
	final QrCodeCardFragment owner;
	
	AvatarLoadListener(QrCodeCardFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		owner.showQrCode(null);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		Bitmap avatarBitmap = null;
		if(null == loadedImage) {
			avatarBitmap = BitmapFactory.decodeResource(owner.getResources(), R.drawable.default_lele_portrait);
		} else {
			avatarBitmap = loadedImage;
		}
		
		// The view passed in by the loader must be an ImageView, or this cast throws.
		ImageView avatar = (ImageView)view;
		TabarLogic tabarLogic = TabarLogic.getInstance(owner.context);
		tabarLogic.loadCircleImage(avatarBitmap, avatar, false, "", null);
		
		owner.showQrCode(avatarBitmap);
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		owner.showQrCode(null);
	}
}
