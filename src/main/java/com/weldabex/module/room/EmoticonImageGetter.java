/*
 * Supplies the inline images that Html.fromHtml asks for by looking each img source up in the
 * ImageLoader disk cache and wrapping the cached file as a BitmapDrawable. Its width and height
 * are each capped at 43, and it uses the resources of the RoomActivity reached through the
 * handler.
 */
package com.weldabex.module.room;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

class EmoticonImageGetter implements Html.ImageGetter {

	/** The event handler. */
	final RoomEventHandler listener;

	/**
	 * Instantiates a new emoticon image getter.
	 *
	 * @param eventHandler the event handler
	 */
	EmoticonImageGetter(RoomEventHandler eventHandler) {
		listener = eventHandler;
	}
	@Override
	public Drawable getDrawable(String source) {

		Drawable drawable = null;
		// Only the disk cache is consulted and nothing is fetched here. A source that was never
		// cached yields null, and Html.fromHtml then handles that tag without this image.
		File file = ImageLoader.getInstance().getDiskCache().get(source);
		if (file != null) {

			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
			drawable = new BitmapDrawable(listener.activity.context.getResources(), bitmap);
			// Each side is capped on its own, without keeping the aspect ratio: a 64x30 bitmap
			// gets bounds 43x30, while a 20x20 one stays 20x20.
			drawable.setBounds(
					0,
					0,
					drawable.getIntrinsicWidth() > 43 ? 43 : drawable
							.getIntrinsicWidth(),
							drawable.getIntrinsicHeight() > 43 ? 43 : drawable
									.getIntrinsicHeight());
		}
		return drawable;
	}

}
