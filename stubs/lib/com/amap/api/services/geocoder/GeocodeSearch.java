// Stand-in for AMap's search SDK GeocodeSearch (not served): names a point with Android's
// Geocoder on a worker thread, else with its coordinates, and answers on the main thread with
// code 0 (success).
package com.amap.api.services.geocoder;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the query's radius and type, which AMap's service uses to choose the address it
     * returns.
     */
    public void getFromLocationAsyn(final RegeocodeQuery query) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final RegeocodeResult result = new RegeocodeResult(new RegeocodeAddress(addressOf(query)));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onRegeocodeSearched(result, 0);
                        }
                    }
                });
            }
        }).start();
    }

    private String addressOf(RegeocodeQuery query) {
        double lat = query.point.getLatitude();
        double lng = query.point.getLongitude();
        try {
            List<Address> found = new Geocoder(context, Locale.CHINA).getFromLocation(lat, lng, 1);
            if (found != null && found.size() > 0 && found.get(0).getMaxAddressLineIndex() >= 0) {
                return found.get(0).getAddressLine(0);
            }
        } catch (Exception e) {
            // no geocoder here: the coordinates name the point
        }
        return String.format(Locale.US, "%.5f, %.5f", lat, lng);
    }

    public interface OnGeocodeSearchListener {
        /**
         * Never called by this stub, which has no address-to-point search.
         */
        void onGeocodeSearched(GeocodeResult result, int rCode);

        void onRegeocodeSearched(RegeocodeResult result, int rCode);
    }
}
