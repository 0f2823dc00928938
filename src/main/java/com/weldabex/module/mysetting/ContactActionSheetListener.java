/*
 * Handles button presses from two action sheets, told apart by their tag string: the profile menu
 * and the add-photo menu. The profile menu maps each index to an action that depends on the
 * relation: editing the remark, opening a report dialog, or following or unfollowing. The
 * add-photo menu starts the gallery picker or the camera for a result. Every branch works through
 * fields of the shared ContactInfoFragment. onDismiss resets actionSheetShown, which
 * ContactGridItemClickListener checks before it opens another add-photo sheet.
 */
package com.weldabex.module.mysetting;

import android.app.Activity;
import android.content.Intent;

import com.weldabex.gallery3d.app.Gallery;
import com.weldabex.module.R;
import com.weldabex.module.setting.CacheManager;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.CameraIntentBuilder;
import com.weldabex.utils.SdFileUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.common.CommonEnums.FolderType;
import com.weldabex.widget.ActionSheet;

class ContactActionSheetListener implements ActionSheet.ActionSheetListener {
	final ContactInfoFragment fragment;
	ContactActionSheetListener(ContactInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onOtherButtonClick(com.weldabex.widget.ActionSheet actionSheet, int index) {
		// A null sheet or a blank tag returns here, so the getTag calls below never see null.
		if(actionSheet == null || !StringUtils.isNotBlank(actionSheet.getTag())) {
			return;
		}
		// Tags are compared with the current string resources, so the sheet's tag must come from
		// the same resource for a branch to match.
		if(actionSheet.getTag().equals(fragment.getResources().getString(R.string.please_choose))) {
			// Button order differs by relation. Friends get the remark button at index 0, report
			// types 1 to 3, and follow at 4. Strangers start with reports at 0 and have follow at
			// 2. Any other relation does nothing.
			switch(fragment.relation) {
			case FRIEND :
				switch(index) {
				case 0:
					fragment.launchIntent = new Intent(fragment.context, UpdateFriendRemarkActivity.class);
					fragment.launchIntent.putExtra("contactModel", fragment.contact);
					fragment.startActivity(fragment.launchIntent);
					((Activity) fragment.context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);

					break;

				// Indexes 1 to 3 each open a report dialog with the matching type number. reportSheetShown
				// marks a report sheet as open until it is dismissed.
				case 1:
					fragment.actionSheet = fragment.infoHelper.buildReportDialog(1, fragment.context, fragment.sheetDismissListener);
					fragment.reportSheetShown = true;
					break;
				case 2:
					fragment.actionSheet = fragment.infoHelper.buildReportDialog(2, fragment.context, fragment.sheetDismissListener);
					fragment.reportSheetShown = true;
					break;
				case 3:
					fragment.actionSheet = fragment.infoHelper.buildReportDialog(3, fragment.context, fragment.sheetDismissListener);
					fragment.reportSheetShown = true;
					break;
				case 4:
					// When the contact is already followed, a confirmation dialog is shown for its
					// uin instead of unfollowing at once. Otherwise followProfile runs directly.
					if(fragment.attention) {
						fragment.infoHelper.showUnfollowConfirm(fragment.context, fragment.contact.getUin(), fragment);
					} else {
						fragment.followProfile();
					}
					break;
				}
				break;
			case STRANGER:
				switch(index) {
				case 0:
					fragment.actionSheet = fragment.infoHelper.buildReportDialog(1, fragment.context, fragment.sheetDismissListener);
					fragment.reportSheetShown = true;
					break;
				case 1:
					fragment.actionSheet = fragment.infoHelper.buildReportDialog(2, fragment.context, fragment.sheetDismissListener);
					fragment.reportSheetShown = true;
					break;
				case 2:
					if(fragment.attention) {
						fragment.infoHelper.showUnfollowConfirm(fragment.context, fragment.contact.getUin(), fragment);
					} else {
						fragment.followProfile();
					}
					break;
				}
				break;
			}
		} else if(actionSheet.getTag().equals(fragment.getResources().getString(R.string.add_photo))) {
			switch(index) {
			case 0:
				fragment.launchIntent = new Intent(fragment.context,
						Gallery.class);
				fragment.launchIntent.putExtra("original-flag", true);
				fragment.launchIntent.putExtra("pick-photo", false);
				// Caps the pick so the wall holds at most eight photos; for example, with 3 photos
				// held the picker allows 5 more.
				fragment.launchIntent.putExtra("pick-photo-nums", 8 - fragment.photoList.size());
				fragment.startActivityForResult(fragment.launchIntent, 115);
				((Activity) fragment.context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
				break;
			case 1:
				if(CacheManager.getInstance().ensureStorageMounted(fragment.context)) {
					String folder = SdFileUtil.getInstance().getFolderPath(null, FolderType.FOLDER_PHOTO);
					// The generated path is kept on the fragment rather than in a local, so it
					// outlives this method once the camera starts with request code 111.
					fragment.photoFileName = SdFileUtil.getInstance().buildPhotoPath(folder);
					fragment.launchIntent = CameraIntentBuilder.getInstance().buildCameraIntent(fragment.photoFileName);

					try {
						// Any exception from starting the camera is logged and dropped, so the tap
						// simply has no effect.
						fragment.startActivityForResult(fragment.launchIntent, 111);
						((Activity) fragment.context).overridePendingTransition(R.anim.in_from_right, R.anim.no_anim);
					} catch(Exception e) {
						AppLog.log("ContactInfoFragment", "调用相机异常！Exception is " + e);
					}
				}
				break;
			}
		}
	}
	@Override
	public void onDismiss(com.weldabex.widget.ActionSheet actionSheet, boolean isCancelled) {
		// Any dismissal, cancelled or not, clears the flag so the grid can open the add-photo
		// sheet again.
		fragment.actionSheetShown = false;
	}
}
