package com.weldabex.utils.callback;

import android.view.View;

/**
 * Binds a data item to a view, or acts on the pair when the view is clicked.
 */
public interface ViewBinder {
	void bind(Object data, View view);
}
