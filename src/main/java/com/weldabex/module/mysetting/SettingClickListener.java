/*
 * Handles the QR card's navigation bar. The left view finishes the fragment's activity. The right
 * view opens an action sheet with a cancel button and one save-to-phone button, whose clicks go to
 * the fragment's menuListener. Clicks on any other view are ignored.
 */
package com.weldabex.module.mysetting;

import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.widget.ActionSheet;

class SettingClickListener implements View.OnClickListener{
	final QrCodeCardFragment owner;
	
	SettingClickListener(QrCodeCardFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == owner.navigationBar.getLeftViewId()) {
			ViewManager.getInstance().finishActivity(owner.getActivity());
		} else if(v.getId() == owner.navigationBar.getRightViewId()) {
			// 显示选择框
			owner.context.setTheme(R.style.ActionSheetStyleIOS7);
			// The theme is set on the context just before the builder runs, so the sheet is built
			// while the ActionSheetStyleIOS7 theme is in place.
			ActionSheet.createBuilder(owner.context, owner.getFragmentManager())
			.setCancelButtonTitle(ResourcesUtil.getString2(owner.context, R.string.cancel))
			.setOtherButtonTitles(new String[]{ResourcesUtil.getString2(owner.context, R.string.save_to_phone)})
			.setCancelableOnTouchOutside(true)
			.setListener(owner.menuListener)
			.show();
		}
	}
}
