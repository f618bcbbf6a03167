package cn.valririo.www.util;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The search keywords that found products on this till (ProductSearchHelper adds them): a text in
 * the search field that is one of them is a whole keyword, not a half-typed one.
 */
public class GlobalCache {

    private static final Set<String> keywords = Collections.synchronizedSet(new HashSet<>());

    public static void add(String keyword) {
        if (keyword != null && !keyword.isEmpty()) {
            keywords.add(keyword);
        }
    }

    public static boolean contains(String keyword) {
        return keyword != null && keywords.contains(keyword);
    }
}
