/*
 * Receives GPS fixes for the release screen: it stores latitude and longitude as strings on the
 * activity and caches them, with the city, in preferences under a host-prefixed key.
 */
package com.weldabex.module.tuibo.release;

import com.weldabex.common.CommonPreferences;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ServerKeyUtil;

/**
 * GPS定位回调
 */
class ReleaseLocationListener implements LocationHelper.LocationCallback {

    final ReleaseTuiboActivity activity;

    ReleaseLocationListener(ReleaseTuiboActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationReceived(double latitude, double longitude, String city) {
        AppLog.log("ReleaseTuiboActivity", "获取GPS成功!latitude：" + latitude + ",longitude：" + longitude + ",city：" + city);
        activity.latitude = String.valueOf(latitude);
        activity.longitude = String.valueOf(longitude);
        // E.g. latitude 31.2, longitude 121.5 and city X are stored as "31.2,121.5,X".
        CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), latitude + "," + longitude + "," + city);
    }

    /**
     * Errors are ignored, so any earlier coordinates stay in place.
     */
    @Override
    public void onLocationError(String reason) {}
}
