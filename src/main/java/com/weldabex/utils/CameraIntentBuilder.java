package com.weldabex.utils;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

/**
 * Builds the intent that asks the camera app for a photo saved at a given path.
 */
public class CameraIntentBuilder {
	private static final CameraIntentBuilder INSTANCE = new CameraIntentBuilder();

	public static CameraIntentBuilder getInstance() {
		return INSTANCE;
	}

	public Intent buildCameraIntent(String photoPath) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(photoPath)));
		return intent;
	}
}
