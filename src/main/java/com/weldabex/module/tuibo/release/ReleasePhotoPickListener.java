/*
 * Handles the release screen's add-photo sheet. The first button opens the Gallery picker, limited
 * to the free photo slots, with request code 115. The second builds a new photo path, stores it on
 * the activity and launches the camera with request code 111. Dismissing the sheet clears editMode
 * so the grid can open the sheet again.
 */
package com.weldabex.module.tuibo.release;

import android.content.Intent;

import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.common.CommonEnums;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.CameraIntentBuilder;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.widget.ActionSheet;

/**
 * 从相册/拍照菜单项单击监听器
 */
class ReleasePhotoPickListener implements ActionSheet.ActionSheetListener {

    final ReleaseTuiboActivity activity;

    ReleasePhotoPickListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean state) {
        activity.editMode = false;
    }

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        switch (index) {
            case 0: {
                Intent intent = new Intent(activity.context, Gallery.class);
                intent.putExtra("original-flag", true);
                intent.putExtra("pick-photo", false);
                // Free slots out of 8; e.g. 3 photos allow 5 more picks.
                intent.putExtra("pick-photo-nums", 8 - activity.photos.size());
                activity.startActivityForResult(intent, 115);
                break;
            }
            case 1: {
                // Nothing is launched when storage is not ready.
                if (CacheManager.getInstance().ensureStorageMounted(activity.context)) {
                    String cachePath = SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_PHOTO);
                    activity.cameraFilePath = SdFileUtil.getInstance().buildPhotoPath(cachePath);
                    Intent intent = CameraIntentBuilder.getInstance().buildCameraIntent(activity.cameraFilePath);
                    // If the camera cannot start, the failure is only logged and cameraFilePath
                    // stays set.
                    try {
                        activity.startActivityForResult(intent, 111);
                    } catch (Exception e) {
                        AppLog.log("ReleaseTuiboActivity", "调用相机异常！Exception is " + e);
                    }
                }
                break;
            }
            default:
                break;
        }
    }
}
