/*
 * Location callback for the rich list. A fix is stored as one "latitude,longitude,city" preference
 * string under a host-prefixed key, and then triggers a page request through the fragment's
 * handler. An error shows a server-error toast and stops every refresh indicator.
 */
package com.weldabex.module.richlist;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ResourcesUtil;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ToastUtils;

class LocationCallback implements LocationHelper.LocationCallback{
	
	final RichListFragment fragment;
	
	LocationCallback(RichListFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onLocationReceived(double latitude, double longitude, String cityCode) {
		AppLog.log("RichListFragment", "获取GPS成功!" + "latitude："
				+ latitude + "," + "longitude：" + longitude + "," + "city："
				+ cityCode);
		CommonPreferences.getInstance().putString(
				ServerKeyUtil.prependHostKey("LatitudeAndLongitude"),
				latitude + "," + longitude + "," + cityCode);
		// Message 0 makes the handler request the page the pager currently shows.
		fragment.handler.sendEmptyMessage(0);
	}

	@Override
	public void onLocationError(String msg) {
		ToastUtils.showToast(fragment.activity, ResourcesUtil.getString2(fragment.activity,
				R.string.server_content_err), ToastUtils.DURATION_SHORT);
		fragment.stopAllRefresh();
	}
}
