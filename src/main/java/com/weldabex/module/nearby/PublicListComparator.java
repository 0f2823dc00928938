/*
 * A raw Comparator that casts both arguments to Contact, so anything else throws
 * ClassCastException. compare delegates to compareByValue, which looks only at the scores.
 */
package com.weldabex.module.nearby;

import com.weldabex.module.model.Contact;

import java.util.Comparator;

/**
 * 将public list按照score进行排序，从高到低
 */
public class PublicListComparator implements Comparator {

	private static final String TAG = "PublicListComparab";

	@Override
	public int compare(Object lhs, Object rhs) {
		Contact friend1, friend2;
		friend1 = (Contact) lhs;
		friend2 = (Contact) rhs;
		return compareByValue(friend1, friend2);

	}

	/**
	 * 根据Score值比较大小
	 */
	public int compareByValue(Contact contact_lhs, Contact contact_rhs) {
		// With scores 500 and 300 the result is -1, placing 500 first; reversed it is 1.
		int compare = 1;
		// Equal scores give 0, so a higher score sorts first.
		if (contact_lhs.getScore() > contact_rhs.getScore()) {
			compare = -1;// return < 0
		} else if (contact_lhs.getScore() < contact_rhs.getScore()) {
			compare = 1;// return > 0
		} else {
			compare = 0;
		}
		return compare;
	}

}
