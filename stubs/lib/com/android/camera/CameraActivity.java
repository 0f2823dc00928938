// Stand-in for the device's camera app (a device is not rebuilt here): answers the picture capture
// and crop requests that the app sends. A capture copies the picture that the system property
// "weldabex.camera.frame" names (as the QR scanner's camera does) to the file the request names;
// without that setting there is no camera and the request is cancelled. A crop cuts the picture at
// the request's data to the asked aspect, scales it to outputX x outputY and returns it as "data".
package com.android.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CameraActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
			String frame = System.getProperty("weldabex.camera.frame");
			Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			if (frame != null && output != null) {
				try {
					Files.copy(new File(frame).toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
					setResult(RESULT_OK);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} else if (request.getData() != null) {
			Bitmap picture = BitmapFactory.decodeFile(request.getData().getPath());
			if (picture != null) {
				int w = picture.getWidth();
				int h = picture.getHeight();
				int ax = request.getIntExtra("aspectX", 0);
				int ay = request.getIntExtra("aspectY", 0);
				if (ax > 0 && ay > 0) {
					if (w * ay > h * ax) {
						w = h * ax / ay;
					} else {
						h = w * ay / ax;
					}
				}
				Bitmap cut = Bitmap.createBitmap(picture, (picture.getWidth() - w) / 2, (picture.getHeight() - h) / 2, w, h);
				Bitmap scaled = Bitmap.createScaledBitmap(cut, request.getIntExtra("outputX", w), request.getIntExtra("outputY", h), true);
				setResult(RESULT_OK, new Intent().putExtra("data", scaled));
			}
		}
		finish();
	}
}
