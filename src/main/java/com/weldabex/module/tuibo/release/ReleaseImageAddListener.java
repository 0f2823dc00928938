/*
 * Callback from the image viewer: each non-null item it reports is cast to ImageInfo, added to the
 * activity's deletedPhotos list, and sets needRefresh, while null items are ignored.
 */
package com.weldabex.module.tuibo.release;

import com.weldabex.data.ImageInfo;
import com.weldabex.module.pictureaction.ShowImageViewActivity;

/**
 * 图片查看时查看点击删除按钮后的删除回调
 */
class ReleaseImageAddListener implements ShowImageViewActivity.ImageChangeListener {

    final ReleaseTuiboActivity activity;

    ReleaseImageAddListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChanged(Object newItem) {
        if (newItem != null) {
            activity.needRefresh = true;
            ImageInfo imgInfo = (ImageInfo) newItem;
            activity.deletedPhotos.add(imgInfo);
        }
    }
}
