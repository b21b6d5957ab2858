/** Stand-in for the map engine's picking colour codes (the engine is a renderer, not rebuilt): an int id as RGBA and back. */
package com.renvinor.utils;

public class ColorUtils {
    /** The id's bytes, high to low, as r, g, b, a in 0..1. */
    public static void encodeIntAsFloatColor(int id, float[] color) {
        for (int i = 0; i < 4; i++) {
            color[i] = ((id >>> (24 - 8 * i)) & 0xff) / 255.0f;
        }
    }

    public static void encodeIntAsColor(int id, byte[] color) {
        for (int i = 0; i < 4; i++) {
            color[i] = (byte) (id >>> (24 - 8 * i));
        }
    }

    public static int decodeIntFromColor(byte[] color) {
        int id = 0;
        for (int i = 0; i < 4; i++) {
            id = (id << 8) | (color[i] & 0xff);
        }
        return id;
    }
}
