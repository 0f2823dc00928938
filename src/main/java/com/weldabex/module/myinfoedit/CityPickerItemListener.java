/*
 * Drives the two-step province-then-city choice on TLChooseCityActivity, telling the steps apart
 * only by the toolbar title text. A province with exactly one item is saved at once with an empty
 * city; otherwise the list is refilled with that province's cities and the title switches to the
 * city prompt. Picking a city saves province and city together. Saving updates the profile and
 * note timestamp, sends fields 6 and 7 through UserInfoUploader, persists the host contact
 * locally, returns result 11 with the contact and finishes. The fieldIds and fieldValues arrays
 * persist across clicks and carry the province from the first step to the second.
 */
package com.weldabex.module.myinfoedit;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.weldabex.data.ItemDetail;
import com.weldabex.data.ItemGroup;
import com.weldabex.database.service.ContactService;
import com.weldabex.database.service.HostUserService;
import com.weldabex.module.R;
import com.weldabex.module.ViewManager;
import com.weldabex.module.mysetting.UserInfoUploader;
import com.weldabex.utils.DateUtil;
import com.weldabex.utils.ResourcesUtil;

import java.util.ArrayList;

/**
 * 城市省份点击后的处理
 */
class CityPickerItemListener implements OnItemClickListener {
	final TLChooseCityActivity activity;
	/**
	 * Both arrays need at least two entries: slot 0 carries the province field (id 6) and slot 1
	 * the city field (id 7).
	 */
	final int[] fieldIds;
	final String[] fieldValues;

	CityPickerItemListener(TLChooseCityActivity that, int[] ids, String[] vals) {
		activity = that;
		fieldIds = ids;
		fieldValues = vals;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final Intent intent = new Intent(activity.context, TLShowMySelfInfoActivity.class);
		// Reset on every click; only the city branch replaces it with the clicked item.
		activity.selectedCity = new ItemDetail();
		String title = ((TextView) activity.getToolbarManager().findLeftView(R.id.tv_title))
				.getText().toString();
		// The step is read from the title string, so any other title text makes the click do
		// nothing.
		if (ResourcesUtil.getString2(activity.context, R.string.choose_province).equals(title)) {
			final ItemGroup itemGroup = (ItemGroup) activity.cityList
					.getItemAtPosition(position);
			// One item means the province is saved directly. Zero items also falls to default,
			// which shows an empty city list under the city title.
			switch (itemGroup.items.size()) {
			case 1:
				activity.profile.setProvince(itemGroup.title);
				activity.profile.setCity("");
				activity.hostContact.setProfile(activity.profile);
				// Adjusted current time in seconds, e.g. 1700000000123 ms gives 1700000000, stored
				// as a string in the contact's note.
				final long timestamp = DateUtil.getNowMillisAdjusted(true) / 1000;
				activity.hostContact.setNote(String.valueOf(timestamp));
				activity.uploader = new UserInfoUploader();
				fieldIds[0] = 6;
				fieldValues[0] = itemGroup.title;
				fieldIds[1] = 7;
				fieldValues[1] = "";
				// Both slots are sent, so the empty city goes out together with the province.
				activity.uploader.saveUserInfo(activity.hostContact.getUin(), fieldIds, fieldValues);
				HostUserService.getInstance().saveHostUserInfo(activity.hostContact, false,
						false);
				ContactService.getInstance().updateContact(activity.hostContact);
				intent.putExtra("contactModel", activity.hostContact);
				// TLShowMySelfInfoActivity starts this screen with request code 4 and redraws its
				// profile whenever the returned data is not null, whatever the result code.
				activity.setResult(11, intent);
				ViewManager.getInstance().finishActivity(activity);
				break;

			default:
				activity.cities = new ArrayList<ItemDetail>();
				activity.cities.addAll(itemGroup.items);
				((TextView) activity.getToolbarManager().findLeftView(R.id.tv_title)).setText(ResourcesUtil
						.getString2(activity.context, R.string.choose_city));
				activity.adapter = activity.new CityListAdapter(null, activity.cities);
				activity.cityList.setAdapter(activity.adapter);
				// Only the province is recorded here; slot 1 keeps its earlier value until the
				// city click overwrites it.
				fieldIds[0] = 6;
				fieldValues[0] = itemGroup.title;
				break;
			}
		} else if (ResourcesUtil.getString2(activity.context, R.string.choose_city).equals(title)) {
			activity.selectedCity = (ItemDetail) activity.cityList
					.getItemAtPosition(position);
			// The province comes from slot 0, filled by the earlier province click of this same
			// listener.
			activity.profile.setProvince(fieldValues[0]);
			activity.profile.setCity(activity.selectedCity.name);
			activity.hostContact.setProfile(activity.profile);
			final long timestamp = DateUtil.getNowMillisAdjusted(true) / 1000;
			activity.hostContact.setNote(String.valueOf(timestamp));
			activity.uploader = new UserInfoUploader();
			fieldIds[1] = 7;
			fieldValues[1] = activity.selectedCity.name;
			activity.uploader.saveUserInfo(activity.hostContact.getUin(), fieldIds, fieldValues);
			HostUserService.getInstance().saveHostUserInfo(activity.hostContact, false,
					false);
			ContactService.getInstance().updateContact(activity.hostContact);
			intent.putExtra("contactModel", activity.hostContact);
			activity.setResult(11, intent);
			ViewManager.getInstance().finishActivity(activity);
		}
	}

}
