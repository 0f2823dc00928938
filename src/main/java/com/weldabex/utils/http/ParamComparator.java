/*
 * Orders RequestParam objects by name using String.compareTo, which is case-sensitive; compare
 * casts both arguments to RequestParam.
 */
package com.weldabex.utils.http;

import java.util.Comparator;

final class ParamComparator implements Comparator {
	@Override
	public int compare(Object o1, Object o2) {
		int result = compareParams((RequestParam) o1, (RequestParam) o2);
		return result;
	}
	
	public int compareParams(RequestParam p1, RequestParam p2){
		return p1.getName().compareTo(p2.getName());
	}
	
}
