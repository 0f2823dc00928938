/*
 * Handles taps on the release screen's photo grid: a photo cell opens its preview, and the cell
 * after the last photo opens the add-photo action sheet unless one is already open.
 */
package com.weldabex.module.tuibo.release;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.widget.ActionSheet;

/**
 * 图片项单击监听器
 */
class ReleaseItemClickListener implements AdapterView.OnItemClickListener {

    final ReleaseTuiboActivity activity;

    ReleaseItemClickListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long identifier) {
        // Below 8 photos, the cell at index photoCount is the add cell; e.g. 3 photos make indexes
        // 0 to 2 previews and index 3 the add cell. At 8 or more photos, every tap opens a
        // preview.
        if (activity.photoCount < 8) {
            if (index < activity.photoCount) {
                activity.openImagePreview(index);
            } else {
                if (!activity.editMode) {
                    activity.setTheme(R.style.ActionSheetStyleIOS7);
                    activity.popupMenu = ActionSheet
                            .createBuilder(
                                    activity.context,
                                    activity.getSupportFragmentManager())
                            .setCancelButtonTitle(R.string.cancel)
                            .setTitle(activity.getResources().getString(R.string.add_photo))
                            .setOtherButtonTitles(activity.getResources()
                                            .getString(R.string.lexin_get_pictures),
                                    activity.getResources().getString(
                                            R.string.lexin_taking_pictures))
                            .setCancelableOnTouchOutside(true).setListener(activity.popupListener)
                            .show();
                    // Set after the sheet is shown and cleared by
                    // ReleasePhotoPickListener.onDismiss, so further taps on the add cell do
                    // nothing while the sheet is open.
                    activity.editMode = true;
                }
            }
        } else {
            activity.openImagePreview(index);
        }
    }
}
