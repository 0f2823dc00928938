package com.weldabex.module.myinfoedit;

import android.view.View;
import android.view.View.OnClickListener;

import com.weldabex.module.R;

/**
 * 修改生日的响应函数
 */
class AgeClickListener implements OnClickListener {
	final TLSetBirthdayActivity activity;
	
	AgeClickListener(TLSetBirthdayActivity that) {
		activity = that;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tvAge :
			case R.id.tvConstellation :
				// Clicks are ignored while the date dialog is shown. The contact is marked as
				// existing and the keyboard is hidden before showDatePicker.
				if (!activity.dateDialogShown) {
					activity.isExistingContact = true;
					activity.hideKeyboard();
					activity.showDatePicker();
				}
				break;
		}
	}

}
