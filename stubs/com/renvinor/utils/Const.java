/** Stand-in for the map engine's constants (the engine is a renderer, not rebuilt). */
package com.renvinor.utils;

public class Const {
    /** tan of half the 45 degree vertical field of view. */
    public static final float HALF_FOV_TAN_Y = 0.41421356f;
    /** Tile ids of different layers are this far apart, above every quad tree id up to zoom 24. */
    public static final long TILE_ID_OFFSET = 1L << 50;
    public static final float LOG_E_05 = (float) Math.log(0.5);
}
