/*
 * Applies keyword POI search results to the location screen's list, then resets its loading flags
 * and pull-to-refresh indicator. The loading flag set by the scroll listener decides whether a
 * page is appended or replaces the list. The more-pages flag written back here gates the next
 * scroll-triggered load, and nonzero result codes map to error toasts.
 */
package com.weldabex.module.activities;

import android.widget.Toast;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.weldabex.module.R;
import com.weldabex.utils.ToastUtils;
import com.weldabex.widget.ProgressDialogHelper;

import java.util.ArrayList;

class PoiSearchResultListener implements PoiSearch.OnPoiSearchListener {
    final TBLocationActivity activity;

    PoiSearchResultListener(TBLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        ProgressDialogHelper.dismiss();
        // The progress dialog is dismissed first so it never outlives a finishing screen; nothing
        // else is touched once the activity is finishing.
        if (activity.isFinishing()) {
            return;
        }
        if (rCode == 0) {
            if (result != null && result.getQuery() != null) {
                // Results for a query other than the current one are stale. They are dropped
                // without a toast, though the flags below are still reset.
                if (result.getQuery().equals(activity.query)) {
                    ArrayList<PoiItem> list = result.getPois();
                    if (list != null && list.size() > 0) {
                        // In default mode a non-empty result changes nothing here.
                        if (!activity.defaultMode) {
                            // loading is true only for a scroll-triggered next page, so that page
                            // is appended. A fresh search, where SearchActionListener sets loading
                            // to false, replaces searchItems instead. Either way, items is rebuilt
                            // from searchItems.
                            if (activity.loading) {
                                activity.searchItems.addAll(list);
                                activity.items.clear();
                                activity.items.addAll(activity.searchItems);
                            } else {
                                activity.searchItems.clear();
                                activity.searchItems.addAll(list);
                                activity.items.clear();
                                activity.items.addAll(activity.searchItems);
                            }
                            activity.adapter.notifyDataSetChanged();
                            // A full page of 20 means more may follow. 20 results set the flag to
                            // true, while 13 set it to false and stop further paging.
                            activity.refreshing = list.size() >= 20;
                        }
                    } else {
                        ToastUtils.showToast(activity.context, "没有搜索到数据", Toast.LENGTH_SHORT);
                    }
                }
            } else {
                ToastUtils.showToast(activity.context, activity.getString(R.string.no_result));
            }
        } else if (rCode == 27) {
            ToastUtils.showToast(activity.context, activity.getString(R.string.error_network));
        } else if (rCode == 32) {
            ToastUtils.showToast(activity.context, activity.getString(R.string.error_key));
        } else {
            ToastUtils.showToast(activity.context, activity.getString(R.string.error_other));
        }
        // Reset on every outcome so both the scroll listener and the search action can start a new
        // request.
        activity.loading = false;
        activity.loadingMore = false;
        activity.refreshLayout.setRefreshing(false);
        activity.refreshLayout.setEnabled(false);
    }

    @Override
    public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {

    }
}
