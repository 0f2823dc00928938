/*
 * Receives location fixes for the detail screen and keeps latitude and longitude as strings on the
 * activity. It also saves "latitude,longitude,address" in preferences under a key built by
 * ServerKeyUtil.prependHostKey.
 */
package com.weldabex.module.tuibo.tbdetailInfo;

import com.weldabex.common.CommonPreferences;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ServerKeyUtil;

class GpsLocationListener implements LocationHelper.LocationCallback {
    final TuiboDetailActivity activity;

    GpsLocationListener(TuiboDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationReceived(double latitude, double longitude, String address) {
        AppLog.log("TuiboDetailActivity", "获取GPS成功!latitude：" + latitude + ",longitude：" + longitude + ",city：" + address);
        // String.valueOf keeps the full double text, for example 31.2 becomes "31.2".
        activity.latitude = String.valueOf(latitude);
        activity.longitude = String.valueOf(longitude);
        // 保存当前经纬度
        CommonPreferences.getInstance().putString(ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), latitude + "," + longitude
                + "," + address);
    }

    /**
     * A failed lookup changes nothing, so the activity keeps whatever coordinates it held before.
     */
    @Override
    public void onLocationError(String errMessage) {
    }
}
