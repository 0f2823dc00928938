/*
 * Orders Integers from largest to smallest, returning -1 when the first is larger, so
 * Collections.sort puts the highest level first; a null argument throws on unboxing.
 */
package com.weldabex.module.room;

import java.util.Comparator;

final class LevelDescComparator implements Comparator<Integer> {

    @Override
    public int compare(Integer object1, Integer object2) {
        return compareDesc(object1, object2);
    }

    public int compareDesc(Integer object1, Integer object2) {
        if (object1 > object2) {
            return -1;
        } else if (object1 < object2) {
            return 1;
        } else {
            return 0;
        }
    }
}
