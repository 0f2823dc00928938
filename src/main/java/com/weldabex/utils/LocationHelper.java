package com.weldabex.utils;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.weldabex.module.R;
import com.weldabex.utils.callback.LoginCallback;
import com.weldabex.utils.text.ErrorInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One location fix for a caller: the location SDK's last known fix (in the map service's coordinates)
 * goes through CoordConvertTask and the city lookup, and ends in the callback on the main thread.
 */
public class LocationHelper {

	public interface LocationCallback {
		void onLocationReceived(double latitude, double longitude, String address);

		void onLocationError(String message);
	}

	Context context;
	LocationHandler handler;
	LocationCallback listener;
	double gpsLatitude;
	double gpsLongitude;
	boolean geoRequestPending = true;

	public void init(Context context) {
		this.context = context.getApplicationContext();
		handler = new LocationHandler(this, Looper.getMainLooper());
	}

	public void setLocationCallback(LocationCallback callback) {
		listener = callback;
	}

	public void startLocation() {
		Location location = null;
		try {
			// the location SDK's fix, in the map service's coordinates, which CoordConvertTask takes back
			location = LocationManagerProxy.getInstance(context).getLastKnownLocation(LocationProviderProxy.AMAPNetwork);
		} catch (Exception e) {
			AppLog.log("TLBDLocation", "location failed: " + e);
		}
		if (location == null) {
			handler.sendEmptyMessage(LocationHandler.WHAT_COORD_ERROR);
			return;
		}
		new Thread(new CoordConvertTask(this, location.getLongitude(), location.getLatitude())).start();
	}

	public void stopLocation() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	void showError(String message) {
		if (listener != null) {
			listener.onLocationError(message);
		}
	}

	void resolveAddress(String address) {
		handler.obtainMessage(LocationHandler.WHAT_LOCATION_SUCCESS, address).sendToTarget();
	}

	/** The body of a GET, or null when it fails. */
	static String fetchUrl(String url) {
		HttpURLConnection connection = null;
		InputStream in = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			AppLog.log("TLBDLocation", "fetch failed: " + e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/** The city of the fix, from the API; its text becomes the address. */
	class GeoCallback implements LoginCallback {

		@Override
		public void onRequestCancelled(String key, String result) {
		}

		@Override
		public void onResponse(String key, String result, ErrorInfo error) {
			if (error != null && error.code == 0) {
				resolveAddress(result);
			} else {
				showError(ResourcesUtil.getString2(context, R.string.locationGetGPSFailed));
			}
		}
	}
}
