/*
 * Receives nearby POI search results for the location-picker screen and merges them into the
 * activity's lists. Results are accepted only when their query equals the activity's current
 * query, so stale responses are dropped. In default mode the page is appended to both nearbyItems
 * and the visible items and the adapter is notified. Otherwise the page is only collected in
 * nearbyItems. Every call not cut short by a closing screen ends by clearing the loading flag and
 * stopping and disabling pull-to-refresh.
 */
package com.weldabex.module.activities;

import android.view.inputmethod.InputMethodManager;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.weldabex.module.R;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;

import java.util.ArrayList;

class TBLocationPoiListener implements PoiSearch.OnPoiSearchListener {

	final TBLocationActivity activity;

	TBLocationPoiListener(TBLocationActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPoiItemDetailSearched(PoiItemDetail result, int rCode) {
	}

	@Override
	public void onPoiSearched(PoiResult result, int rCode) {
		ProgressDialogHelper.dismiss();
		// Returns before touching the lists or the refresh state when the screen is closing.
		if (activity.isFinishing()) {
			return;
		}
		if (rCode == 0) {
			if (result != null && result.getQuery() != null) {// 搜索poi的结果
				// A result for an earlier query is ignored silently, with no toast.
				if (result.getQuery().equals(activity.query)) {// 是否是同一条
					ArrayList<PoiItem> items = result.getPois();
					if (items != null && items.size() > 0) {
						if (activity.defaultMode) {
							// A page of 20 or more is taken to mean another page may follow. For
							// example, 20 items sets hasMore and 12 clears it.
							activity.hasMore = items.size() >= 20;
							activity.inputMethodManager.hideSoftInputFromWindow(activity.searchEdit
									.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							// cityItem is taken out of the page so it is not added to the lists
							// along with the POIs.
							if (items.contains(activity.cityItem)) {
								items.remove(activity.cityItem);
							}
							activity.nearbyItems.addAll(items);
							activity.items.addAll(items);
							activity.adapter.notifyDataSetChanged();

						} else {
							if (items.contains(activity.cityItem)) {
								items.remove(activity.cityItem);
							}
							activity.nearbyItems.addAll(items);
						}
					} else {
						ToastUtils.showToast(activity.context, activity.getString(R.string.no_result_location));
					}

				}
			} else {
				ToastUtils.showToast(activity.context, activity.getString(R.string.no_result_location));
			}
		} else if (rCode == 27) {
			ToastUtils.showToast(activity.context, activity.getString(R.string.error_network));
		} else if (rCode == 32) {
			ToastUtils.showToast(activity.context, activity.getString(R.string.error_key));
		} else {
			ToastUtils.showToast(activity.context, activity.getString(R.string.error_other));
		}
		activity.loading = false;
		activity.refreshLayout.setRefreshing(false);
		activity.refreshLayout.setEnabled(false);

	}

}
