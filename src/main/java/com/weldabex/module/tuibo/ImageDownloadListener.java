package com.weldabex.module.tuibo;

import android.graphics.Bitmap;
import android.view.View;

import com.weldabex.d.b.e_2;
import com.weldabex.utils.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Moves a fetched image from p's stores into e_2's.
 */
class ImageDownloadListener extends com.weldabex.d.b.f.d {
	final PreloadImagesTask parent;
	
	ImageDownloadListener(PreloadImagesTask parent){
		this.parent = parent;
	}
	
	@Override
	public void a(String imageUri, View view, Bitmap loadedImage) {

		AppLog.log("TuiboFragment","新发的推播图片下载完成");
		
		FileInputStream bis;
		try {
			// A gif is copied as its raw file so that the animation survives. Other images are
			// stored as the decoded bitmap.
			if (imageUri.endsWith("gif")) {

				File gifFile = com.weldabex.d.b.p.n()
						.f().a(imageUri);

				com.weldabex.d.b.p.n().f()
						.b(imageUri);

				bis = new FileInputStream(gifFile);

				e_2.a().f()
						.a(imageUri, bis, null);

			} else {

				e_2.a().f()
						.a(imageUri, loadedImage);

				
			}
			
			e_2.a().c()
					.b(imageUri);

		} catch (IOException e) {
			e.printStackTrace();
			e_2.a().f()
					.b(imageUri);
			e_2.a().c()
					.b(imageUri);
		}

	}

	@Override
	public void a(String imageUri, View view,
			com.weldabex.d.b.a.b_2 failReason) {
		
		// On failure the uri is removed from both of e_2's stores before the default handling
		// runs.
		e_2.a().f().b(imageUri);
		e_2.a().c().b(imageUri);
		
		super.a(imageUri, view, failReason);
	}

}
