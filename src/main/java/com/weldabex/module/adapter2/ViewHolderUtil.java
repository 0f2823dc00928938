/*
 * Caches a row's child views in a SparseArray kept as the row's tag, so repeat lookups of an id
 * skip findViewById; a null row gives null, and the row's tag must hold nothing else.
 */
package com.weldabex.module.adapter2;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtil {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewCached(View rowView, int widgetId) {
		View childView = null;
		if (rowView != null) {
			SparseArray<View> viewHolder = (SparseArray<View>) rowView.getTag();
			if (viewHolder == null) {
				viewHolder = new SparseArray<View>();
				rowView.setTag(viewHolder);
			}
			childView = viewHolder.get(widgetId);
			if (childView == null) {
				childView = rowView.findViewById(widgetId);
				viewHolder.put(widgetId, childView);
			}
		}
		return (T) childView;
	}

}
