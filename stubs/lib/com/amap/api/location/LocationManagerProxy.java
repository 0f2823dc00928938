// Stand-in for AMap's location SDK LocationManagerProxy (not served; a location device is not
// rebuilt): each request gets one fix on the main thread, the device's last known network or GPS
// location, else the stand-in search's centre point.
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
        for (String name : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER}) {
            try {
                Location last = system == null ? null : system.getLastKnownLocation(name);
                if (last != null) {
                    return last;
                }
            } catch (RuntimeException e) {
                // no permission or no such provider: try the next
            }
        }
        Location centre = new Location(LocationProviderProxy.AMAPNetwork);
        centre.setLatitude(PoiSearch.CENTER.getLatitude());
        centre.setLongitude(PoiSearch.CENTER.getLongitude());
        return centre;
    }
}
