/*
 * Generates message ids from a five-character random prefix, fixed for the life of the class,
 * joined to a counter that increases with each call.
 */
package com.prilenix.common.im;

import java.util.Random;

public class MsgHelper {
    /**
     * Computed once when the class loads, so every id in a process shares this prefix.
     */
    private static String sIDPrefix = randomString(5) + "-";
    private static long id = 0;

    /**
     * 一个基本的mid生成方法。5位随机数 + “-” + 递增id
     */
    public static synchronized String nextID() {
        // synchronized keeps the counter increments distinct across threads. Example: with prefix
        // "ab3Xy-", successive calls return "ab3Xy-0", then "ab3Xy-1".
        return sIDPrefix + Long.toString(id++);
    }

    /**
     * 生成随机字符串
     *
     * @param length
     */
    public static String randomString(int length) {
        // A length below 1 returns null rather than an empty string.
        if (length < 1) {
            return null;
        }
        String s = "0123456789abcdefghijklmnopqrstuvwxyz0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random rand = new Random();
        StringBuffer v = new StringBuffer();
        for (int i = 1; i <= length; i++) {
            // nextInt(72) picks an index from 0 to 71 in the 72-character alphabet. The digits
            // appear twice, so each digit is twice as likely as each letter.
            v.append(s.charAt(rand.nextInt(72)));
        }
        return v.toString();
    }
}
