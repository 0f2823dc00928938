/*
 * Applies a loaded page of fans to the day or week tab of FansListActivity; FansDataLoader sends
 * the page as what 0 with {users, type}. Page mode 1 replaces the tab's list and installs a fresh
 * adapter over it, while mode 2 appends to the list and notifies the existing adapter. The handler
 * then recomputes whether more pages exist and ends that tab's refresh indicator.
 */
package com.weldabex.module.fanslist;

import android.os.Handler;
import android.os.Message;

import com.weldabex.module.model.Contact;

import java.util.List;

/**
 * 更新listview布局
 */
class FansListHandler extends Handler {

	final FansListActivity activity;
	FansListHandler(FansListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:// 更新列表
			// 加载完成数据
			Object[] objects = (Object[]) msg.obj;
			int type = (Integer) objects[1];
			List<Contact> users = (List<Contact>) objects[0];
			if (users.size() == 0) {
				if (type == activity.dayType) {
					activity.dayHasMore = false;
				} else if (type == activity.weekType) {
					activity.weekHasMore = false;
				}
			}
			if (type == activity.dayType) {
				if (activity.dayPageMode == 1) {
					// 创建listview所需要的适配器,并设置数据源
					activity.dayAdapter = new FansListAdapter(
							activity.activityContext, activity.dayFans);
					// The new adapter holds this same list, so clearing and refilling it after
					// building the adapter still shows the new data.
					activity.dayFans.clear();
					activity.dayFans.addAll(users);
					// 为listview控件设置适配器
					activity.dayList.setAdapter(activity.dayAdapter);
					activity.dayAdapter.notifyDataSetChanged();
				} else if (activity.dayPageMode == 2) {
					activity.dayFans.addAll(users);
					activity.dayAdapter.notifyDataSetChanged();
				}
				// A page shorter than 20 rows means the end has been reached: 20 rows keeps paging
				// on, while 13 stops it. Paging also stops once 100 rows are shown.
				activity.dayHasMore = (users.size() >= 20);
				if (activity.dayAdapter.getCount() >= 100) {
					activity.dayHasMore = false;
				}
			} else if (type == activity.weekType) {
				if (activity.weekPageMode == 1) {
					// 创建listview所需要的适配器,并设置数据源
					activity.weekAdapter = new FansListAdapter(
							activity.activityContext, activity.weekFans);
					activity.weekFans.clear();
					activity.weekFans.addAll(users);
					// 为listview控件设置适配器
					activity.weekList.setAdapter(activity.weekAdapter);
					activity.weekAdapter.notifyDataSetChanged();
				} else if (activity.weekPageMode == 2) {
					activity.weekFans.addAll(users);
					activity.weekAdapter.notifyDataSetChanged();
				}
				activity.weekHasMore = (users.size() >= 20);
				if (activity.weekAdapter.getCount() >= 100) {
					activity.weekHasMore = false;
				}

			}
			activity.stopRefresh(type);
			break;

		default:
			break;
		}
	}
};
