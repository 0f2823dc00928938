package com.weldabex.module.near;

import com.weldabex.common.CommonPreferences;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.ToastUtils;

/**
 * A position fix is kept in the preference "LatitudeAndLongitude" and the list is fetched again
 * for it; a failed fix ends the refresh with the error's text.
 */
class NearLocationCallback implements LocationHelper.LocationCallback {
	private final NearFragment owner;

	NearLocationCallback(NearFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationReceived(double latitude, double longitude, String address) {
		owner.latitude = latitude;
		owner.longitude = longitude;
		CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), latitude + "," + longitude + ",");
		owner.refreshNearby();
	}

	@Override
	public void onLocationError(String message) {
		owner.stopRefreshing();
		ToastUtils.showToast(owner.context, message, ToastUtils.DURATION_SHORT);
	}
}
