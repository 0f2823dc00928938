/*
 * Animates a marker from a point above its target back down to the activity's latLng. It reposts
 * itself on the given handler every 16 ms.
 */
package com.weldabex.module.lele.location;

import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

class MarkerBounceRunnable implements Runnable {

	final TLLocationActivity activity;
	final long startTime;
	final Interpolator interpolator;
	final LatLng target;
	final Marker marker;
	final Handler handler;

	MarkerBounceRunnable(TLLocationActivity activity, long startTime, Interpolator interpolator, LatLng target, Marker marker, Handler handler) {
		super();
		this.activity = activity;
		this.startTime = startTime;
		this.interpolator = interpolator;
		this.target = target;
		this.marker = marker;
		this.handler = handler;
	}

	@Override
	public void run() {
		long elapsed = SystemClock.uptimeMillis() - startTime;
		// Progress is the elapsed time over 1500 ms, shaped by the interpolator; at 750 ms the
		// input is 0.5.
		float t = interpolator.getInterpolation((float) elapsed / 1500);
		// At t 0 the marker sits at the start point, and at t 1 it sits at latLng.
		double lng = t * activity.latLng.longitude + (1 - t) * target.longitude;
		double lat = t * activity.latLng.latitude + (1 - t) * target.latitude;
		marker.setPosition(new LatLng(lat, lng));
		if (t < 1.0) {
			handler.postDelayed(this, 16);
		}
	}

}
