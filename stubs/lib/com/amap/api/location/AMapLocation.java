// Stand-in for AMap's location SDK AMapLocation (not served): a fix, as Android's Location.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    public AMapLocation(Location location) {
        super(location);
    }
}
