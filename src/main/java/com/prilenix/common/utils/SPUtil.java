/*
 * Reads and writes values in one private preferences file, choosing the boolean, int or string
 * accessor by the runtime type of the default or the value.
 */
package com.prilenix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed get and put on one preferences file; the default value's type picks the getter.
 */
public class SPUtil {
    private static final String FILE_NAME = "sp_util";

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        // Any other default, such as a Long, is read as text, so get and put must agree on types:
        // a Long put is stored as a string and comes back as a String.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void putAndApply(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        editor.apply();
    }
}
