/*
 * Handles taps on the photo grid. A photo opens the album at its position, and the add slot,
 * present only below eight photos, opens the add-photo sheet.
 */
package com.weldabex.module.mysetting;

import android.view.View;
import android.widget.AdapterView;

import com.weldabex.module.R;
import com.weldabex.widget.ActionSheet;

class ContactGridItemClickListener implements AdapterView.OnItemClickListener {

	final ContactInfoFragment fragment;
	ContactGridItemClickListener(ContactInfoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		if (fragment.photoList.size() < 8) {
        	// Below eight photos, the position equal to photoList.size() is the add slot; for
        	// example, with 5 photos, positions 0 to 4 open the album and position 5 opens the
        	// sheet.
        	if(position < fragment.photoList.size()) {
        		fragment.openPhotoAlbum(position, fragment.contact);
        	} else {
        		// The sheet opens only once photo info has loaded and no sheet is showing.
        		// ContactActionSheetListener.onDismiss clears actionSheetShown again.
        		if (fragment.photoInfoLoaded && !fragment.actionSheetShown) {
        			fragment.context.setTheme(R.style.ActionSheetStyleIOS7);
					fragment.actionSheet = ActionSheet.createBuilder(fragment.context, fragment.getActivity().getSupportFragmentManager())
							.setCancelButtonTitle(R.string.cancel)
							.setTag(fragment.getResources().getString(R.string.add_photo))
							.setOtherButtonTitles(fragment.getResources().getString(R.string.lexin_get_pictures),
                                    fragment.getResources().getString(R.string.lexin_taking_pictures))
							.setCancelableOnTouchOutside(true)
							.setListener(fragment.actionSheetListener)
							.setTitle(fragment.getResources().getString(R.string.add_photo))
							.show();
        			fragment.actionSheetShown = true;
        		}
        	}
        } else {
        	fragment.openPhotoAlbum(position, fragment.contact);
        }
	}
}
