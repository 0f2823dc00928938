/*
 * Runs on the main looper and applies the map updates the activity requests by message code. A
 * search-result message carries a title and an address in its data bundle and adds a marker at the
 * activity's current latLng. The other codes report a network failure, recenter the camera, or
 * replace the snippet text of the marker already on the map.
 */
package com.weldabex.module.lele.location;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.MarkerOptions;
import com.weldabex.module.R;
import com.weldabex.utils.AppLog;
import com.weldabex.widget.ProgressDialogHelper;

class LocationHandler extends Handler {

	final TLLocationActivity activity;

	LocationHandler(TLLocationActivity activity, Looper looper) {
		super(looper);
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TLLocationActivity.LOCATION_TYPE_SEARCH) {
			Bundle data = msg.getData();
			if (data != null) {
				if (activity.locationType == TLLocationActivity.LOCATION_TYPE_MY) {
					activity.confirmButton.setVisibility(View.VISIBLE);
				}
				// A bundle title of "Ann" becomes "[Ann" followed by the localized location suffix
				// and then "]".
				String title = "[" + data.getString("title") + activity.context.getResources().getString(R.string.who_is_location) + "]";
				String address = data.getString("address");
				AppLog.log("TLLocationActivity", address);
				ProgressDialogHelper.dismiss();
				activity.markerOptions = new MarkerOptions();
				activity.markerOptions.position(activity.latLng);
				activity.markerOptions.title(title).snippet(address);
				activity.markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));
				if (activity.locationType == TLLocationActivity.LOCATION_TYPE_MY) {
					// Only the user's own location marker can be dragged; a shown location stays
					// fixed.
					activity.markerOptions.draggable(true);
				} else if (activity.locationType == TLLocationActivity.LOCATION_TYPE_SHOW) {
					activity.markerOptions.draggable(false);
				}
				// The added marker is kept on the activity so that a later snippet update can
				// change it.
				activity.marker = activity.map.addMarker(activity.markerOptions);
				activity.marker.showInfoWindow();
			}
		} else if (msg.what == TLLocationActivity.NETWORK_ERROR_MESSAGE) {
			ProgressDialogHelper.dismiss();
			Toast.makeText(activity.getApplicationContext(), activity.context.getResources().getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
		} else if (msg.what == TLLocationActivity.MOVE_CAMERA_MESSAGE) {
			// 移动到地图中心
			activity.map.moveCamera(CameraUpdateFactory.newLatLngZoom(activity.latLng, 17));
		} else if (msg.what == TLLocationActivity.UPDATE_SNIPPET_MESSAGE) {
			// Requires msg.obj to be non-null and a marker to have been added already by a search
			// message.
			String snippet = msg.obj.toString();
			activity.marker.setSnippet(snippet);
			activity.marker.showInfoWindow();
		}
	}

}
