package com.torvenex.developtools.tools;

import java.util.Collection;

/**
 * Null-tolerant size helpers: a null collection counts as empty with size 0.
 */
public class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return !isNotBlank(collection);
    }

    public static boolean isNotBlank(Collection collection) {
        return collection != null && collection.size() > 0;
    }

    /**
     * Rows needed for perRow items per row, rounded up: 7 items at 3 per row gives 2 + 1 = 3.
     */
    public static int size(int size, int perRow) {
        return size / perRow + (size % perRow == 0 ? 0 : 1);
    }

    public static int size(Collection collection) {
        return collection == null ? 0 : collection.size();
    }
}
