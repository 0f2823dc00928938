/*
 * Routes taps in the nearby filter panel by view id. The pending choices live in NearFragment's
 * sexFilter and timeFilter fields, which this listener and the fragment share. The preferences
 * hold the last confirmed values, and a tap on the cover copies those back into the fields.
 */
package com.weldabex.module.near;

import android.view.View;

import com.weldabex.common.CommonPreferences;
import com.weldabex.module.ParentActivity;
import com.weldabex.module.R;
import com.weldabex.module.near.NearLogic.SexFilter;
import com.weldabex.module.near.NearLogic.TimeFilter;
import com.weldabex.utils.ServerKeyUtil;

/**
 * The filter panel: a sex or time choice is marked, "sure" saves the choices, closes the panel and
 * reloads the list from page 1 with them; the cover closes the panel and drops unsaved choices.
 * The panel itself takes its clicks, and any other view with this listener (the rich-list button)
 * opens the rich list.
 */
class NearFilterClickListener implements View.OnClickListener {
	private final NearFragment owner;

	NearFilterClickListener(NearFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linMan || id == R.id.linWoman || id == R.id.linSexAll) {
			// Exactly one of the three buttons gets the clicked background. For example, a tap on
			// linWoman sets sexFilter to 2 and resets the other two buttons.
			owner.sexFilter = id == R.id.linMan ? SexFilter.MAN.getValue()
					: id == R.id.linWoman ? SexFilter.WOMAN.getValue() : SexFilter.SEX_ALL.getValue();
			owner.manLayout.setBackgroundResource(id == R.id.linMan ? R.drawable.nearby_clicked_bg_selector : R.drawable.nearby_chonse_bg_selector);
			owner.womanLayout.setBackgroundResource(id == R.id.linWoman ? R.drawable.nearby_clicked_bg_selector : R.drawable.nearby_chonse_bg_selector);
			owner.sexAllLayout.setBackgroundResource(id == R.id.linSexAll ? R.drawable.nearby_clicked_bg_selector : R.drawable.nearby_chonse_bg_selector);
		} else if (id == R.id.tvTwentyMinutes || id == R.id.tvOneHour || id == R.id.tvOneDay || id == R.id.tvTimeAll) {
			// Time works the same way: tvOneHour gives 2 and tvTimeAll gives 0, and only the
			// tapped view is shown as clicked.
			owner.timeFilter = id == R.id.tvTwentyMinutes ? TimeFilter.TWENTY_MINUTES.getValue()
					: id == R.id.tvOneHour ? TimeFilter.ONE_HOUR.getValue()
					: id == R.id.tvOneDay ? TimeFilter.ONE_DAY.getValue() : TimeFilter.TIME_ALL.getValue();
			owner.twentyMinutesView.setBackgroundResource(id == R.id.tvTwentyMinutes ? R.drawable.nearby_time_clicked_selector : R.drawable.nearby_time_select_selector);
			owner.oneHourView.setBackgroundResource(id == R.id.tvOneHour ? R.drawable.nearby_time_clicked_selector : R.drawable.nearby_time_select_selector);
			owner.oneDayView.setBackgroundResource(id == R.id.tvOneDay ? R.drawable.nearby_time_clicked_selector : R.drawable.nearby_time_select_selector);
			owner.timeAllView.setBackgroundResource(id == R.id.tvTimeAll ? R.drawable.nearby_time_clicked_selector : R.drawable.nearby_time_select_selector);
		} else if (id == R.id.sure_select) {
			// The keys carry the host user's prefix and are the same keys NearLogic.getSexFilter
			// and getTimeFilter read, so the cover can later restore these values.
			CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("ChonseSexItem"), owner.sexFilter);
			CommonPreferences.getInstance().putInt(ServerKeyUtil.prependHostKey("ChonseTimeItem"), owner.timeFilter);
			owner.reportFilterStats();
			owner.toggleFilterPanel();
			owner.updateTitleIcon(((ParentActivity) owner.getActivity()).getToolbarManager());
			// The page is reset before the reload so the new filters start from the first page.
			owner.page = 1;
			owner.refreshNearby();
		} else if (id == R.id.cover) {
			owner.sexFilter = NearLogic.getInstance().getSexFilter();
			owner.timeFilter = NearLogic.getInstance().getTimeFilter();
			owner.toggleFilterPanel();
		} else if (id != R.id.select_dialog) {
			owner.openRichList();
		}
	}
}
