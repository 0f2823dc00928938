/*
 * Applies the codes posted by the loader listeners to the adapter's progress bars: 0 sets
 * progress, 2 handles a failed download, 3 shows the bar and 4 hides it. Each message carries the
 * image URL in obj, and unknown codes are ignored.
 */
package com.weldabex.module.pictureaction;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.utils.AppLog;

class LoadHandler extends Handler {
    final ImagePagerAdapter adapter;

    LoadHandler(ImagePagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        String imageUri = "";
        switch (msg.what) {
            case 0://更新进度条
                imageUri = (String) msg.obj;
                int progress = msg.arg1;
                // Percentages from 0 to 99 show and update the bar, while 100 or any out-of-range
                // value hides it, so 2048 of 2048 bytes ends the bar.
                if (progress >= 0 && progress < 100) {
                    ProgressBar progressBar = adapter.findProgressBar(imageUri);
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                } else {
                    AppLog.log("ViewerImagePagerAdapter", "progress < 0 || progress>=100-->"
                            + progress);
                    adapter.hideProgress(imageUri);
                }
                break;
            case 2://下载图片失败
                // The whole memory cache is cleared, not just this URL, and the URL's disk entry
                // is removed so a later attempt downloads it again.
                ImageLoader.getInstance().getMemoryCache().clear();
                imageUri = msg.obj.toString();
                ImageLoader.getInstance().getDiskCache().remove(imageUri);
                adapter.hideProgress(imageUri);
                break;
            case 3://显示进度条
                if (msg.obj != null) {
                    imageUri = msg.obj.toString();
                    adapter.showProgress(imageUri);
                }
                break;
            case 4://隐藏进度条
                if (msg.obj != null) {
                    imageUri = msg.obj.toString();
                    adapter.hideProgress(imageUri);
                }
                break;
            default:
                break;
        }

    }
}
