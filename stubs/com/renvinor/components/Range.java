/** Stand-in for the map engine's value range (the engine is a renderer, not rebuilt): keeps min and max. */
package com.renvinor.components;

public class Range {
    public final float min;
    public final float max;

    public Range(float min, float max) {
        this.min = min;
        this.max = max;
    }
}
