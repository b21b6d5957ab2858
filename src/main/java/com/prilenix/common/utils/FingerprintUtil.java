package com.prilenix.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A fingerprint of this installation: made once, kept in preferences, and used as the account id
 * of the one-click login.
 */
public class FingerprintUtil {
    private static final String FILE_NAME = "fingerprint";
    private static final String KEY = "fingerprint";

    public static void createFingerprint(Context context) {
        SharedPreferences sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        // Made only once; later calls keep the stored value until the app's data is cleared.
        if (!sp.contains(KEY)) {
            // commit writes synchronously, so the read in getFingerprint sees the new value.
            sp.edit().putString(KEY, MD5Util.getStringMD5(UUID.randomUUID().toString())).commit();
        }
    }

    public static String getFingerprint(Context context) {
        createFingerprint(context);
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(KEY, null);
    }
}
