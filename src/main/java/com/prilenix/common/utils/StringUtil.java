package com.prilenix.common.utils;

import java.util.Map;

/**
 * Null-or-empty checks under the names the net code uses; Utils does the work.
 */
public class StringUtil {

    /**
     * True for null or "", but not for whitespace.
     */
    public static boolean isNullOrEmpty(String s) {
        return Utils.isEmpty(s);
    }

    public static boolean isNullOrEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }
}
