/*
 * Answers connectivity questions from the system ConnectivityManager: whether any network is
 * available, whether Wi-Fi is connected, and a short label for the active network type. One
 * instance is built from the application context of the app singleton. Its ConnectivityManager is
 * fetched lazily and cached, whereas getNetworkType looks up a fresh one on every call.
 */
package com.weldabex.dialog;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.weldabex.WeldabexApp;

public class NetworkHelper {

	private static NetworkHelper instance = null;
	private Context context = null;
	private ConnectivityManager connectivityManager = null;

	private NetworkHelper(Context context) {
		this.context = context;
		ensureConnectivityManager();
	}

	public static NetworkHelper getInstance() {
		if (instance == null) {
			WeldabexApp loleApp = WeldabexApp.getInstance();
			instance = new NetworkHelper(loleApp.getApplicationContext());
		}

		return instance;
	}

	private void ensureConnectivityManager() {
		if (connectivityManager == null) {
			connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
		}
	}

	public boolean isNetworkAvailable() {
		ensureConnectivityManager();

		NetworkInfo iNet = connectivityManager.getActiveNetworkInfo();
		// The result is true only when an active network exists and reports itself available. With
		// no active network, the answer is false.
		boolean isAvailable = iNet != null && iNet.isAvailable();
		return isAvailable;
	}

	public boolean isWifiConnected() {
		ensureConnectivityManager();
		NetworkInfo wifiNetInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null Wi-Fi NetworkInfo, returned when the type is unsupported, counts as not
		// connected.
		return wifiNetInfo != null ? wifiNetInfo.isConnected() : false;
	}

	public String getNetworkType() {
		WeldabexApp loleApp = WeldabexApp.getInstance();
		ConnectivityManager cm = (ConnectivityManager) loleApp
				.getApplicationContext().getSystemService(
						Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();

		String type = "";
		// Returns "null" with no active network and "wifi" for Wi-Fi. For mobile it returns "2g",
		// "3g" or "4g" by subtype, so HSDPA gives "3g". Any other subtype or connection type gives
		// an empty string.
		if (info == null) {
			type = "null";
		} else {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return "wifi";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				int sub_type = info.getSubtype();

				if (sub_type == TelephonyManager.NETWORK_TYPE_CDMA
						|| sub_type == TelephonyManager.NETWORK_TYPE_EDGE
						|| sub_type == TelephonyManager.NETWORK_TYPE_GPRS) {
					return "2g";
				} else if (sub_type == TelephonyManager.NETWORK_TYPE_EVDO_A
						|| sub_type == TelephonyManager.NETWORK_TYPE_UMTS
						|| sub_type == TelephonyManager.NETWORK_TYPE_HSDPA
						|| sub_type == TelephonyManager.NETWORK_TYPE_EVDO_0
						|| sub_type == TelephonyManager.NETWORK_TYPE_EVDO_B) {
					return "3g";
				} else if (sub_type == TelephonyManager.NETWORK_TYPE_LTE) {
					return "4g";
				} else {
					return "";
				}

			}
		}

		return type;
	}
}
