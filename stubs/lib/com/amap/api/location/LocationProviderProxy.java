// Stand-in for AMap's location SDK LocationProviderProxy (not served): the provider names.
package com.amap.api.location;

import android.location.LocationManager;

public class LocationProviderProxy {
    public static final String AMAPNetwork = "lbs";
    public static final String GPS = LocationManager.GPS_PROVIDER;
}
