package com.weldabex.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.weldabex.WeldabexApp;
import com.weldabex.common.CommonEnums;
import com.weldabex.gseul.model.GPhotoPickEntry;
import com.weldabex.utils.FileUtils;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.widget.ActionSheet;
import com.weldabex.widget.ProgressDialogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPicker {
    /**
     * Replaced on every nonzero request code, even with null, and cleared by reset().
     */
    static PhotoPickCallback callback = null;
    /**
     * Set by handleChoice case 1; request 10120 relies on it already being set.
     */
    private static String photoPath = null;

    static boolean loadingEnabled = true;
    /**
     * Bound to the application main looper, so thumbnail results reach the callback on the UI
     * thread whatever thread sends them.
     */
    static Handler mainHandler = new PhotoResultHandler(WeldabexApp.getInstance().getMainLooper());

    public static void setLoadingEnabled(boolean enabled) {
        loadingEnabled = enabled;
    }

    public static void onActivityResult(Context context, int requestCode, int resultCode, Intent data, PhotoPickCallback resultCallback) {
        // Request code 0 is ignored entirely and leaves the previous callback in place.
        if (requestCode != 0) {
            callback = resultCallback;
            if (requestCode == 112) {
                // Needs both data and a nonzero result code; only the first picked entry is used.
                if (!(data == null || resultCode == Activity.RESULT_CANCELED)) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        List<GPhotoPickEntry> list = (ArrayList<GPhotoPickEntry>) extras.get("result-data");
                        if (list != null && list.size() > 0 && callback != null) {
                            ProgressDialogHelper.show(context, ResourcesUtil.getString2(context, R.string.please_watting), false, true);
                            String orgPhotoPath = list.get(0).path;
                            // The picked file serves as both thumbnail and original path.
                            callback.onThumbnailReady(orgPhotoPath, orgPhotoPath);
                        }
                    }
                }
            } else if (requestCode == 10120) {
                // RESULT_OK hands over the file prepared at photoPath; cancel deletes it.
                if (resultCode == Activity.RESULT_OK) {
                    if (callback != null && photoPath != null) {
                        callback.onImageSelected(Uri.fromFile(new File(photoPath)));
                    }
                } else if (resultCode == Activity.RESULT_CANCELED && photoPath != null) {
                    FileUtils.deleteRecursively(photoPath);
                }
            }
            if (requestCode == 114 && data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    Bitmap bitmap = (Bitmap) bundle.getParcelable("data");
                    // The returned "data" bitmap is saved under a temp path ending in ".cache" on
                    // a worker thread; the result arrives through mainHandler.
                    saveThumbnail(context, SdFileUtil.getInstance().buildPhotoPath(SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_TEMP)) + ".cache", bitmap);
                }
            }
        }
    }

    /**
     * Call between picks so an old callback or photo path is not reused.
     */
    public static void reset() {
        loadingEnabled = true;
        if (callback != null) {
            callback = null;
        }
        if (StringUtils.isNotBlank(photoPath)) {
            photoPath = null;
        }
    }

    private static void saveThumbnail(Context context, String path, Bitmap bmp) {
        ProgressDialogHelper.show(context, ResourcesUtil.getString2(context, R.string.please_watting), false, true);
        new Thread(new SaveThumbnailTask(path, bmp)).start();
    }

    /**
     * Returns true when external storage is mounted. Otherwise it opens dialog type 5 and returns
     * false, so no choice is handled.
     */
    private static boolean ensureStorageMounted(Context context) {
        if (SdFileUtil.getInstance().isExternalStorageMounted()) {
            return true;
        }
        Intent intent = new Intent(context, ShowDialogActivity.class);
        intent.putExtra("type", ShowDialogActivity.TYPE_NO_SD_CARD);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
        return false;
    }

    public interface PhotoPickCallback {
        void onCancel();

        void onImageSelected(Uri uri);

        void onPhotoTaken(Uri uri);

        void onThumbnailReady(String thumbnailPath, String originalPath);
    }

    /**
     * Action sheet handler: item 0 cancels, item 1 prepares a photo file, other items do nothing.
     */
    public static class PhotoPickDialogListener implements ActionSheet.ActionSheetListener {
        private PhotoPickCallback callback = null;
        private Context context = null;

        public PhotoPickDialogListener(Context cx, PhotoPickCallback pickCallback) {
            this.callback = pickCallback;
            this.context = cx;
        }

        @Override
        public void onDismiss(ActionSheet parentDialog, boolean visible) {
        }

        @Override
        public void onOtherButtonClick(ActionSheet parentDialog, int itemId) {
            if (PhotoPicker.ensureStorageMounted(this.context)) {
                handleChoice(itemId);
            }
        }

        private void handleChoice(int choice) {
            switch (choice) {
                case 0:
                    if (this.callback != null) {
                        this.callback.onCancel();
                        return;
                    }
                    return;
                case 1:
                    String path = SdFileUtil.getInstance().getFolderPath(null, CommonEnums.FolderType.FOLDER_PHOTO);
                    PhotoPicker.photoPath = SdFileUtil.getInstance().buildPhotoPath(path);
                    // The target file is created only when missing; an existing file at that path
                    // is reused.
                    if (!FileUtils.isFile(PhotoPicker.photoPath)) {
                        FileUtils.createFile(PhotoPicker.photoPath);
                    }
                    if (this.callback != null) {
                        this.callback.onPhotoTaken(Uri.fromFile(new File(PhotoPicker.photoPath)));
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
