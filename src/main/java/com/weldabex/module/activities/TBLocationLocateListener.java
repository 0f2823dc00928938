/*
 * Reacts to a location fix on the location-picker screen. It stores the point and city code on the
 * activity, adds a city entry to the list when that city differs from activity.city, and then
 * starts the nearby search. When locating fails but the network is up, it falls back to the last
 * value cached under the host-prefixed "LatitudeAndLongitude" key. That value is stored as
 * "lat,lng,city".
 */
package com.weldabex.module.activities;

import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.weldabex.common.CommonPreferences;
import com.weldabex.dialog.NetworkHelper;
import com.weldabex.module.tuibo.release.TLPoiItem;
import com.weldabex.utils.AppLog;
import com.weldabex.utils.LocationHelper;
import com.weldabex.utils.ServerKeyUtil;
import com.weldabex.utils.StringUtils;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;

class TBLocationLocateListener implements LocationHelper.LocationCallback {

	final TBLocationActivity activity;

	TBLocationLocateListener(TBLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationReceived(final double latitude, final double longitude, String loc) {
		AppLog.log("TBLocation", latitude + ";" + longitude + ";" + loc);
		// Set first from the fix; it is replaced below when no city text came with it.
		activity.location = new LatLonPoint(latitude, longitude);
		if (StringUtils.isNullOrEmpty(loc)) {
			// The default is built from the fresh fix with an empty city. With no cache,
			// "30.5,114.3," splits into 30.5, 114.3 and "", so the fix is kept and the city code
			// becomes empty.
			String cachedLoc = CommonPreferences.getInstance().getString(
					ServerKeyUtil.prependHostKey("LatitudeAndLongitude"),
					latitude + "," + longitude + ",");
			// The -1 limit keeps trailing empty fields, so index 2 exists even when the city part
			// is empty.
			String[] array = cachedLoc.split(",", -1);
			double lat = Double.valueOf(array[0]);
			double longi = Double.valueOf(array[1]);
			loc = array[2];
			activity.location = new LatLonPoint(lat, longi);
		}
		activity.cityCode = loc;
		// Inserting at position 1 needs items to hold at least one entry already; contains() keeps
		// the city entry from being added twice.
		if (!activity.cityCode.equals(activity.city)) {
			activity.selectedItem = new TLPoiItem("", null, activity.cityCode, "");
			if (activity.defaultMode && !activity.items.contains(activity.selectedItem)) {
				activity.items.add(1, activity.selectedItem);
			}
		}
		activity.searchNearby();
	}

	@Override
	public void onLocationError(String code) {
		// The progress dialog is closed on every error, before either branch.
		ProgressDialogHelper.dismiss();
		if (!NetworkHelper.getInstance().isNetworkAvailable()) {
			ToastUtils.showToast(activity.context, "网络连接失败", Toast.LENGTH_SHORT);
		} else {
			String cachedLoc = CommonPreferences.getInstance().getString(
					ServerKeyUtil.prependHostKey("LatitudeAndLongitude"), "");
			// With nothing cached, nothing is updated and searchNearby is not called.
			if (!StringUtils.isNullOrEmpty(cachedLoc)) {
				// Uses the same "lat,lng,city" parsing and list update as onLocationReceived, but
				// reads only the cached value.
				String[] array = cachedLoc.split(",", -1);
				double lat = Double.valueOf(array[0]);
				double longi = Double.valueOf(array[1]);
				String loc = array[2];
				activity.location = new LatLonPoint(lat, longi);
				activity.cityCode = loc;
				if (!activity.cityCode.equals(activity.city)) {
					activity.selectedItem = new TLPoiItem("", null, activity.cityCode, "");
					if (activity.defaultMode && !activity.items.contains(activity.selectedItem)) {
						activity.items.add(1, activity.selectedItem);
					}
				}
				activity.searchNearby();
			}
		}
	}
}
