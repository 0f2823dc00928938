/*
 * Orders VerticalViewPager items by ascending position by subtracting positions, so positions 3
 * and 5 compare as -2.
 */
package com.weldabex.widget;

import java.util.Comparator;

final class ItemPositionComparator implements Comparator<VerticalViewPager.ItemInfo> {
	@Override
	public int compare(VerticalViewPager.ItemInfo object1, VerticalViewPager.ItemInfo object2) {
		return comparePosition(object1, object2);
	}

	public int comparePosition(VerticalViewPager.ItemInfo object1, VerticalViewPager.ItemInfo object2) {
		return object1.position - object2.position;
	}

}
