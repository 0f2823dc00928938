/*
 * Comparator that orders blacklist entries by add time, newest first.
 */
package com.weldabex.module.setting;

import com.weldabex.module.model.BlackListItem;

import java.util.Comparator;

class ContactTimeComparator implements Comparator {

        final TLBlacklistActivity activity;

        ContactTimeComparator(TLBlacklistActivity activity) {
            this.activity = activity;
        }

        @Override
        public int compare(Object o1, Object o2) {
            // The raw Comparator casts both arguments, so anything other than a BlackListItem
            // throws ClassCastException.
            return compareByTime((BlackListItem) o1, (BlackListItem) o2);
        }

        public int compareByTime(BlackListItem bean1, BlackListItem bean2) {

            // A null entry compares equal to anything.
            if (bean1 == null || bean2 == null) return 0;
            // For example, add times 200 and 100 give -1, which places the 200 entry first;
            // comparing rather than subtracting cannot overflow.
            return bean1.getAddTime() > bean2.getAddTime() ? -1 : (bean1.getAddTime() < bean2.getAddTime() ? 1 : 0);
        }
    }
