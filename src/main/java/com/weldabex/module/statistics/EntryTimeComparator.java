/*
 * Orders map entries by their Long value in ascending order, so a sorted list of entries ends with
 * the largest value.
 */
package com.weldabex.module.statistics;

import java.util.Comparator;
import java.util.Map;

class EntryTimeComparator implements Comparator{
	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((Map.Entry<String, Long>)o1,
				(Map.Entry<String, Long>)o2);
	}
	
	public int compareEntries(Map.Entry<String, Long> o1,
			Map.Entry<String, Long> o2) {
		return (o1.getValue().compareTo(o2.getValue()));
	}
}
