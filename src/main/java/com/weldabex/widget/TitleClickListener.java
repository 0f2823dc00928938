/*
 * Click handler that calls the listener fixed at construction, passing the title layout's title
 * view as looked up at click time.
 */
package com.weldabex.widget;

import android.view.View;

class TitleClickListener implements View.OnClickListener
{
	final NavigationBarTitleLayout titleLayout;
	final View.OnClickListener listener;

	TitleClickListener(NavigationBarTitleLayout titleLayout, View.OnClickListener listener)
	{
		this.titleLayout = titleLayout;
		this.listener = listener;
	}

	public void onClick(View v)
	{
		listener.onClick(titleLayout.getTitleView());
	}
}
