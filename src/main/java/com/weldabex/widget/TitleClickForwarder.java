/*
 * Click handler that calls the title layout's current titleClickListener with its current
 * titleView, both read at click time.
 */
package com.weldabex.widget;

import android.view.View;

class TitleClickForwarder implements View.OnClickListener
{
	final NavigationBarTitleLayout titleLayout;

	TitleClickForwarder(NavigationBarTitleLayout titleLayout)
	{
		this.titleLayout = titleLayout;
	}

	public void onClick(View v)
	{
		titleLayout.titleClickListener.onClick(titleLayout.titleView);
	}
}
