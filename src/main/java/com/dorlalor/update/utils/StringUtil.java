package com.dorlalor.update.utils;

/**
 * Hex text of bytes.
 */
public class StringUtil {

    /**
     * Upper-case hex, two digits a byte, e.g. {0x0a, (byte) 0xff} gives "0AFF".
     */
    public static String byte2hex(byte[] b) {
        StringBuilder sb = new StringBuilder(b.length * 2);
        for (byte x : b) {
            // Masking after the shift drops the sign bits of a negative byte: (byte) 0xff >> 4 is
            // -1, and & 0xf makes it 15, written "F".
            sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xf, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(x & 0xf, 16)));
        }
        return sb.toString();
    }
}
