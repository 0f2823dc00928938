// Stand-in for AMap's location SDK LocationManagerProxy (not served; a location device is not
// rebuilt): each request gets one fix on the main thread, the device's last known network or GPS
// location, else the stand-in search's centre point. As the SDK's, its fixes are in the map service's
// coordinates: the device's GPS fix shifted as the map service converts GPS points (the stub server's
// ag/coord/convert), which the app's own conversion takes back.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {
    private final LocationManager system;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

    private LocationManagerProxy(Context context) {
        system = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(new AMapLocation(currentFix()));
                }
            }
        });
    }

    /** The device's last known fix, in the map service's coordinates; null while the device has none. */
    public AMapLocation getLastKnownLocation(String provider) {
        Location fix = deviceFix();
        return fix == null ? null : new AMapLocation(fix);
    }

    public boolean isProviderEnabled(String provider) {
        return true;
    }

    public void removeUpdates(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    public void destroy() {
        listeners.clear();
    }

    private Location currentFix() {
        Location fix = deviceFix();
        if (fix != null) {
            return fix;
        }
        Location centre = new Location(LocationProviderProxy.AMAPNetwork);
        centre.setLatitude(PoiSearch.CENTER.getLatitude());
        centre.setLongitude(PoiSearch.CENTER.getLongitude());
        return centre;
    }

    private Location deviceFix() {
        for (String name : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location last = system == null ? null : system.getLastKnownLocation(name);
                if (last != null) {
                    Location fix = new Location(last);
                    double[] shifted = mapCoordinates(last.getLongitude(), last.getLatitude());
                    fix.setLongitude(shifted[0]);
                    fix.setLatitude(shifted[1]);
                    return fix;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider: try the next
            }
        }
        return null;
    }

    /** GPS (WGS-84) longitude and latitude to the map service's (BD-09), through the national offset (GCJ-02). */
    public static double[] mapCoordinates(double lon, double lat) {
        if (lon > 72.004 && lon < 137.8347 && lat > 0.8293 && lat < 55.8271) {
            double x = lon - 105.0, y = lat - 35.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double a = 6378245.0, ee = 0.00669342162296594323;
            double radLat = lat / 180.0 * Math.PI;
            double magic = 1 - ee * Math.sin(radLat) * Math.sin(radLat);
            double sqrtMagic = Math.sqrt(magic);
            lat += (dLat * 180.0) / ((a * (1 - ee)) / (magic * sqrtMagic) * Math.PI);
            lon += (dLon * 180.0) / (a / sqrtMagic * Math.cos(radLat) * Math.PI);
        }
        double k = Math.PI * 3000.0 / 180.0;
        double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * k);
        double theta = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * k);
        return new double[] {z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006};
    }
}
