/*
 * Click handler bound to one tab position; on click it passes that position to the strip's pager
 * through its a method.
 */
package com.weldabex.widget;

import android.view.View;

class TabClickListener implements View.OnClickListener
{
	final PagerSlidingTabStrip strip;
	final int position;

	TabClickListener(PagerSlidingTabStrip strip, int position)
	{
		this.strip = strip;
		this.position = position;
	}

    @Override
    public void onClick(View view) {
        strip.pager.a(position);
    }
}
