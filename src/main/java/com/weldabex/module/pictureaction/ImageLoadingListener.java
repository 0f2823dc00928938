/*
 * Receives image-loader callbacks for each page and turns them into messages for the adapter's
 * handler: code 3 when a load starts, 2 when it fails and 4 when it completes. On completion it
 * also puts the result on screen. It finds the target view by its URL tag through the adapter
 * rather than using the view the loader passed in. GIF URLs are read again from the disk cache and
 * shown as an animated drawable, while other images go into the tagged photo view as the loaded
 * bitmap.
 */
package com.weldabex.module.pictureaction;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.Gravity;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.module.R;
import com.weldabex.module.photoview.PhotoView;
import com.weldabex.utils.AppLog;

import java.io.File;
import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

class ImageLoadingListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final ImagePagerAdapter adapter;

    ImageLoadingListener(ImagePagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // Code 3 makes the handler show this URL's progress bar.
        Message msg = new Message();
        msg.what = 3;
        msg.obj = imageUri;
        adapter.handler.sendMessage(msg);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                  com.nostra13.universalimageloader.core.assist.FailReason failReason) {
        AppLog.log("ViewerImagePagerAdapter", "下载图片失败" + imageUri + failReason.getType());
        // The first-URL tag is set only on non-GIF photo views outside original mode, so the
        // snapshot-icon branch below can only be taken for those pages.
        String firstImageUrl = (String) view.getTag(R.id.tag_first);
        File f = null;
        f = ImageLoader.getInstance().getDiskCache().get(imageUri);
        String strFilePath = f == null ? null : f.getPath();
        // A disk-cache miss gives a null path, and decoding a null path yields null, so in that
        // case the icon is not shown.
        Bitmap bitmap = BitmapFactory.decodeFile(strFilePath);
        if (imageUri.equals(firstImageUrl) && bitmap != null) {
            adapter.loadImage(view, 4, imageUri);
        }
        // Code 2 makes the handler clear the memory cache, remove this URL's disk entry and hide
        // its progress bar.
        Message msg = new Message();
        msg.what = 2;
        msg.obj = imageUri;
        adapter.handler.sendMessage(msg);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (imageUri.endsWith("gif")) {
            GifDrawable gifDrawable = null;
            File f = null;
            f = ImageLoader.getInstance().getDiskCache().get(imageUri);
            // Without a cached file there is nothing to animate, and the early return skips code
            // 4, so the progress bar is left as it is.
            if (f == null || !f.exists()) {
                AppLog.log("ViewerImagePagerAdapter", "onLoadingComplete 文件不存在," + "url:"
                        + imageUri + ";bitmap:" + loadedImage.hashCode());
                return;
            }
            try {
                gifDrawable = new GifDrawable(f);
            } catch (IOException e) {
                e.printStackTrace();
                AppLog.log("ViewerImagePagerAdapter", "加载gif图片失败," + "url:" + imageUri);
                return;
            }
            GifImageView imageView = (GifImageView) adapter
                    .findImageView(imageUri);
            // The drawable goes on the GIF view tagged with this URL, while it is still in the
            // pager; in original mode the loader's callback view is the page's photo view.
            if (imageView != null) {
                if (gifDrawable != null) {
                    imageView.setImageDrawable(gifDrawable);
                }
            }
            // The bar is hidden here directly, and again when the handler processes code 4.
            adapter.hideProgress(imageUri);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = imageUri;
            adapter.handler.sendMessage(msg);
        } else {
            if (loadedImage != null) {
                AppLog.log("ViewerImagePagerAdapter", "加载图片");
                PhotoView imageView = (PhotoView) adapter.findImageView(imageUri);
                // The layout params object is shared, so centring it here also centres every other
                // page it has been applied to.
                adapter.imageLayoutParams.gravity = Gravity.CENTER;
                if (imageView != null) {
                    imageView.setLayoutParams(adapter.imageLayoutParams);
                    adapter.setBitmap(loadedImage, imageView);
                }
            }
            Message msg = new Message();
            msg.what = 4;
            msg.obj = imageUri;
            adapter.handler.sendMessage(msg);
        }

    }

    /**
     * Cancelled loads post no message, so a progress bar that was shown stays visible.
     */
    @Override
    public void onLoadingCancelled(String imageUri, View view) {
    }
}
