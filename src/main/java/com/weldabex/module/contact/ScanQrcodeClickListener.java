/*
 * Click handler for the scan-failed screen. The back icon reports onBack and the scan button
 * reports onRescan, each through the static listener when one is set, and either one then closes
 * the screen. Other views are ignored.
 */
package com.weldabex.module.contact;

import android.view.View;

import com.weldabex.module.R;
import com.weldabex.module.ViewManager;

class ScanQrcodeClickListener implements View.OnClickListener {
	final ScanQrcodeFaildActivity activity;
	
	ScanQrcodeClickListener(ScanQrcodeFaildActivity sfa) {
		activity = sfa;
	}

	@Override
	public void onClick(View v) {
		// The back icon's id comes from the navigation bar at run time and cannot be a switch
		// case, so it is checked first and returns early.
		if (v.getId() == activity.navBar.getLeftIconId()) {
            if(ScanQrcodeFaildActivity.listener != null){
            	ScanQrcodeFaildActivity.listener.onBack();
			}
        	ViewManager.getInstance().finishActivity(activity);
        	return ;
		}
		switch (v.getId()) {
		case R.id.btnScan:
			if(ScanQrcodeFaildActivity.listener != null){
				ScanQrcodeFaildActivity.listener.onRescan();
			}
        	// The callback runs before the screen closes, so the listener can act while the
        	// activity still exists.
        	ViewManager.getInstance().finishActivity(activity);
			break;

		default:
			break;
		}				
	}
}
