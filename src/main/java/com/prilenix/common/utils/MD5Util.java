package com.prilenix.common.utils;

import com.dorlalor.update.utils.MD5;

/**
 * Lower-case hex MD5 of a string; MD5.encode does the work.
 */
public class MD5Util {

    /**
     * FingerprintUtil passes a random UUID through this to make its stored id.
     */
    public static String getStringMD5(String s) {
        return MD5.encode(s);
    }
}
