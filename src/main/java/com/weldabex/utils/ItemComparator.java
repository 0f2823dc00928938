/*
 * Orders three unrelated record types by time or by index. Any pair whose types differ, or whose
 * type is not handled, returns 0, so such pairs count as equal.
 */
package com.weldabex.utils;

import com.weldabex.module.model.ContactResult;
import com.weldabex.module.model.LeleHistoryItem;

import java.util.Comparator;

public class ItemComparator<E> implements Comparator<E> {

    @SuppressWarnings({
            "unchecked", "rawtypes"
    })
    @Override
    public int compare(E lhs, E rhs) {
        // History items put the newer getLastTime first. For example, 200 against 100 returns -1,
        // so the item with 200 sorts ahead.
        if (lhs instanceof LeleHistoryItem && rhs instanceof LeleHistoryItem) {
            LeleHistoryItem mlhs = (LeleHistoryItem) lhs;
            LeleHistoryItem mrhs = (LeleHistoryItem) rhs;
            if (mlhs.getLastTime() > mrhs.getLastTime()) {
                return -1;
            } else if (mlhs.getLastTime() < mrhs.getLastTime()) {
                return 1;
            }
        } else if (lhs instanceof ContactResult && rhs instanceof ContactResult) {
            ContactResult mlhs = (ContactResult) lhs;
            ContactResult mrhs = (ContactResult) rhs;
            // Contact results sort the other way, with the older timestamp first.
            if (mlhs.getTimestamp() > mrhs.getTimestamp()) {
                return 1;
            } else if (mlhs.getTimestamp() < mrhs.getTimestamp()) {
                return -1;
            }
        } else if (lhs instanceof UserEmoQueue.EmoQueueItem
                && rhs instanceof UserEmoQueue.EmoQueueItem) {
            UserEmoQueue.EmoQueueItem mlhs = (UserEmoQueue.EmoQueueItem) lhs;
            UserEmoQueue.EmoQueueItem mrhs = (UserEmoQueue.EmoQueueItem) rhs;
            // 类型相同才排序。
            if (mlhs.type == mrhs.type) {
                // Type 10001 sorts by sortIndex descending and type 10002 by updateTime
                // descending. Any other type falls through to 0.
                if (mlhs.type == 10001) {
                    if (mlhs.sortIndex > mrhs.sortIndex) {
                        return -1;
                    } else if (mlhs.sortIndex < mrhs.sortIndex) {
                        return 1;
                    }
                } else if (mlhs.type == 10002) {
                    if (mlhs.updateTime > mrhs.updateTime) {
                        return -1;
                    } else if (mlhs.updateTime < mrhs.updateTime) {
                        return 1;
                    }
                }
            }
        }

        // Ties and unmatched pairs return 0, and a stable sort such as Collections.sort keeps them
        // in their input order.
        return 0;
    }

}
