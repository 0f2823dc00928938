/*
 * Receives the province list loaded through XmlManager. When it is not null, it installs the list
 * as the activity's provinces, builds a CityListAdapter over it and shows the list from the top.
 * onFinished does nothing.
 */
package com.weldabex.module.myinfoedit;

import com.weldabex.data.ItemGroup;
import com.weldabex.dialog.XmlManager.ResultListener;
import com.weldabex.utils.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取城市信息后的回调方法
 */
class CityLoadCallback implements ResultListener {
	final TLChooseCityActivity activity;
	
	CityLoadCallback(TLChooseCityActivity that) {
		activity = that;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(Object object) {
		// A null result leaves the previous list and adapter in place.
		if (object != null) {
			AppLog.log("ChooseCityActivity", "取到城市 了");
			activity.provinces = new ArrayList<ItemGroup>();
			activity.provinces = (List<ItemGroup>) object;
			// The adapter gets the provinces and null for cities; CityPickerItemListener later
			// builds one with the reverse arguments for the city step.
			activity.adapter = activity.new CityListAdapter(activity.provinces, null);
			activity.cityList.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
			activity.cityList.setSelection(0);
		}
	}

	@Override
	public void onFinished() {
	}
}
