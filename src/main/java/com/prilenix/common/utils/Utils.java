/*
 * Tests whether a character sequence, collection or array is null or has no elements; null counts
 * as empty.
 */
package com.prilenix.common.utils;

import java.util.Collection;

/**
 * Null-or-empty checks.
 */
public class Utils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isEmpty(Collection<?> c) {
        return c == null || c.isEmpty();
    }

    public static boolean isEmpty(Object[] a) {
        return a == null || a.length == 0;
    }
}
