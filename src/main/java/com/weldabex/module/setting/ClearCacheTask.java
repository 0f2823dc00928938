/*
 * Background task that clears the temp folder and the image loader's caches, then reports the
 * outcome in a toast on the main thread through the activity's context.
 */
package com.weldabex.module.setting;

import android.os.AsyncTask;

import com.weldabex.common.CommonEnums;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.ToastUtils;

class ClearCacheTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * Supplies the context for the result toast.
         */
        final TLCacheSettingActivity activity;

        ClearCacheTask(TLCacheSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // Runs off the main thread. It deletes the temp folder, then the image loader's memory
            // and disk caches.
            String cachePath = SdFileUtil.getInstance().getFolderPath(null,
                                                                      CommonEnums.FolderType.FOLDER_TEMP);
            CacheManager manager = CacheManager.getInstance();
            // Only the temp-folder deletion decides success; the image cache clears that follow do
            // not change the result.
            boolean isClear = manager.deleteCacheFile(cachePath);
            ImageLoader.getInstance().clearMemoryCache();
            ImageLoader.getInstance().clearDiskCache();
            return isClear;
        }

        @Override
        protected void onPostExecute(Boolean success) {
            super.onPostExecute(success);
            // A null result counts as failure.
            if (Boolean.TRUE.equals(success)) {
                ToastUtils.showToast(activity.context, "已清理缓存", ToastUtils.DURATION_SHORT);
            } else {
                ToastUtils.showToast(activity.context, "清理缓存失败", ToastUtils.DURATION_SHORT);
            }
        }
    }
