package com.weldabex.utils;

import android.view.View;

/**
 * Told of a click on a view, and of a second click that came soon after the first.
 */
public interface ClickCallback {
	void onSingleClick(View view);

	void onDoubleClick(View view);
}
