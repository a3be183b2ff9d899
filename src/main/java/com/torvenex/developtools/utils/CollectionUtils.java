/*
 * Null-tolerant size checks for collections, where null counts as size zero, plus ceiling division
 * for counting rows.
 */
package com.torvenex.developtools.utils;

import java.util.Collection;

public class CollectionUtils {

    public static boolean isEmpty(Collection collection) {
        return !isNotBlank(collection);
    }

    public static boolean isNotBlank(Collection collection) {
        return sizeGt(collection, 0);
    }

    public static boolean sizeGt(Collection collection, int num) {
        return collection != null && collection.size() > num;
    }

    public static int size(Collection collection, int perRow) {
        int size = size(collection);
        // Ceiling division: 7 items at 3 per row give 7/3 = 2, plus 1 for the remainder, so 3
        // rows; a null collection gives 0, and perRow must not be zero.
        return size / perRow + (size % perRow == 0 ? 0 : 1);
    }

    public static int size(int size, int perRow) {
        return size / perRow + (size % perRow == 0 ? 0 : 1);
    }

    public static int size(Collection collection) {
        return collection == null ? 0 : collection.size();
    }
}
