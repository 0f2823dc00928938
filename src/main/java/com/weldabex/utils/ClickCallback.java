package com.weldabex.utils;

import android.view.View;

/**
 * Told of a second click on a view that came soon after the first.
 */
public interface ClickCallback {
	void onDoubleClick(View view);
}
