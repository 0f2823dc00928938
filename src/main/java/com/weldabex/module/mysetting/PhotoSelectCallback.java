/*
 * Collects photos the image viewer reports as changed into fragment.selectedPhotos and flags the
 * photos for refresh.
 */
package com.weldabex.module.mysetting;

import com.weldabex.module.model.PhotoInfo2;
import com.weldabex.module.pictureaction.ShowImageViewActivity;

import java.util.ArrayList;

class PhotoSelectCallback implements ShowImageViewActivity.ImageChangeListener {
	final ContactInfoFragment fragment;
	PhotoSelectCallback(ContactInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemChanged(Object object) {
		if(object == null) {
			return;
		}

		// A non-null object must be a PhotoInfo2, or this cast throws ClassCastException.
		PhotoInfo2 photoInfo = (PhotoInfo2) object;
		fragment.needsRefreshPhotos = true;

		if (fragment.selectedPhotos == null)
			fragment.selectedPhotos = new ArrayList<PhotoInfo2>();

		// Duplicates are not checked, so a photo reported twice is added twice.
		fragment.selectedPhotos.add(photoInfo);
	}
}
