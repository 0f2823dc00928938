package com.weldabex.module.near;

import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.R;
import com.weldabex.module.near.NearLogic.SexFilter;
import com.weldabex.module.near.NearLogic.TimeFilter;
import com.weldabex.utils.ServerKeyUtil;

/**
 * The filter panel's choices are saved, the panel closes and the list reloads from page 1 with
 * them. Any other view with this listener (the rich-list button) opens the rich list.
 */
class NearFilterClickListener implements View.OnClickListener {
	private final NearFragment owner;

	NearFilterClickListener(NearFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int sex = owner.sexFilter;
		int time = owner.timeFilter;
		int id = v.getId();
		if (id == R.id.linMan) {
			sex = SexFilter.MAN.getValue();
		} else if (id == R.id.linWoman) {
			sex = SexFilter.WOMAN.getValue();
		} else if (id == R.id.linSexAll) {
			sex = SexFilter.SEX_ALL.getValue();
		} else if (id == R.id.tvTwentyMinutes) {
			time = TimeFilter.TWENTY_MINUTES.getValue();
		} else if (id == R.id.tvOneHour) {
			time = TimeFilter.ONE_HOUR.getValue();
		} else if (id == R.id.tvOneDay) {
			time = TimeFilter.ONE_DAY.getValue();
		} else if (id == R.id.tvTimeAll) {
			time = TimeFilter.TIME_ALL.getValue();
		} else {
			owner.openRichList();
			return;
		}
		owner.sexFilter = sex;
		owner.timeFilter = time;
		CommonPreferences.getInstance().putInt2(ServerKeyUtil.prependHostKey("ChonseSexItem"), sex);
		CommonPreferences.getInstance().putInt2(ServerKeyUtil.prependHostKey("ChonseTimeItem"), time);
		owner.reportFilterStats();
		owner.toggleFilterPanel();
		owner.page = 1;
		owner.refreshNearby();
	}
}
