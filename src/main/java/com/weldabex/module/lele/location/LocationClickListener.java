/*
 * Handles taps on the location screen's close and confirm buttons, reading state the activity
 * keeps in package-visible fields. Close finishes the screen. Confirm, in the pick-my-location
 * mode, returns the chosen point and address to the caller as a result and finishes the screen.
 */
package com.weldabex.module.lele.location;

import android.content.Intent;
import android.view.View;

import com.weldabex.common.AppConstants;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.lele.chat.TLLeleChatActivity;
import com.weldabex.utils.ToastUtils;

class LocationClickListener implements View.OnClickListener {

	final TLLocationActivity activity;

	LocationClickListener(TLLocationActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivFloatClose: {
			ViewManager.getInstance().finishActivity(activity);
		}
			break;
		case R.id.ivFloatConfirm:
			if (activity.locationType == TLLocationActivity.LOCATION_TYPE_MY) {
				// Confirm works only once a reverse-geocode has shown the button and set the
				// point; before that, a failure toast is shown instead.
				if (activity.confirmButton.getVisibility() != View.VISIBLE || activity.latLonPoint == null) {
					ToastUtils.showToast(activity.context, activity.context.getResources().getString(R.string.location_is_failed), ToastUtils.DURATION_SHORT);
				} else {
					Intent intent = new Intent(activity, TLLeleChatActivity.class);
					intent.putExtra("myLat", activity.latLonPoint.getLatitude());
					intent.putExtra("myLng", activity.latLonPoint.getLongitude());
					intent.putExtra("myAddress", activity.addressView.getText().toString());
					// The caller receives myLat and myLng as doubles, and myAddress taken from the
					// visible address text.
					activity.setResult(AppConstants.DialogCodes.RESULT_LOCATION, intent);
					ViewManager.getInstance().finishActivity(activity);
				}
			} else if (activity.locationType == TLLocationActivity.LOCATION_TYPE_SHOW) {

			}
			break;
		}
	}

}
