/*
 * Moves the selection of a TLEmoTabView to the clicked tab, keeping the previously selected tab in
 * its tabContainer field.
 */
package com.weldabex.widget;

import android.view.View;
import android.widget.LinearLayout;

import com.weldabex.module.R;
import com.weldabex.utils.ResourcesUtil;

class EmoTabClickListener implements View.OnClickListener
{
	final TLEmoTabView tabView;

	EmoTabClickListener(TLEmoTabView tabView)
	{
		this.tabView = tabView;
	}

	public void onClick(View view)
	{
		tabView.tabContainer = tabView.selectedTab;
		tabView.selectedTab = ((LinearLayout)view);
		// A first click (no previous tab) or a repeat click on the same id only records the
		// selection: nothing is repainted and the listener is not called.
		if ((tabView.tabContainer != null) && (tabView.selectedTab != null)
				&& (tabView.selectedTab.getId() != tabView.tabContainer.getId()))
		{
			tabView.selectedTab.setBackgroundColor(ResourcesUtil.getColor2(tabView.context, R.color.face_bg_select));
			tabView.tabContainer.setBackgroundResource(R.drawable.tl_emo_tab_n_selector);
			if (tabView.listener != null)
			{
				tabView.listener.onTabSelected(view.getId());
			}
		}
	}
}
