/*
 * Null-safe emptiness checks for collections, maps and arrays. Every isEmpty overload treats null
 * as empty. The isNullOrEmpty, isNotEmpty, hasItems and notEmpty variants all delegate to those
 * overloads, so a null argument never throws.
 */
package cn.valririo.www.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Null-safe collection checks.
 */
public class ListUtil {

    public static boolean isEmpty(Collection<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isNullOrEmpty(Collection<?> list) {
        return isEmpty(list);
    }

    public static boolean isNotEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean isNotEmpty(Map<?, ?> map) {
        return !isEmpty(map);
    }

    public static boolean isNotEmpty(Object[] array) {
        return !isEmpty(array);
    }

    public static boolean hasItems(Collection<?> list) {
        return !isEmpty(list);
    }

    public static boolean notEmpty(Collection<?> list) {
        return !isEmpty(list);
    }

    /**
     * A null collection is skipped rather than cleared.
     */
    public static void clear(Collection<?> list) {
        if (list != null) {
            list.clear();
        }
    }

    /** The uids of these tables, in order. */
    public static List<Long> toIdList(List<cn.valririo.www.vo.SdkRestaurantTable> tables) {
        // The result is always a new list. Null input gives an empty list, so callers can add to
        // it without a null check.
        List<Long> ids = new java.util.ArrayList<>();
        if (tables != null) {
            for (cn.valririo.www.vo.SdkRestaurantTable table : tables) {
                ids.add(table.getUid());
            }
        }
        return ids;
    }
}
