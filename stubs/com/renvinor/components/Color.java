/** Stand-in for the map engine's colour (the engine is a renderer, not rebuilt): keeps an ARGB int and its 0..1 channels. */
package com.renvinor.components;

public class Color {
    public final int colorInt;
    public final float r;
    public final float g;
    public final float b;
    public final float a;

    public Color(int argb) {
        this.colorInt = argb;
        this.a = ((argb >>> 24) & 0xff) / 255.0f;
        this.r = ((argb >> 16) & 0xff) / 255.0f;
        this.g = ((argb >> 8) & 0xff) / 255.0f;
        this.b = (argb & 0xff) / 255.0f;
    }

    /** Packs 0..255 channels into an ARGB int. */
    public static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Color && ((Color) o).colorInt == colorInt;
    }

    @Override
    public int hashCode() {
        return colorInt;
    }
}
