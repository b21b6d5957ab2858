/** Stand-in for the map engine's OSM watermark (the engine is a renderer, not rebuilt): a plain placeholder bitmap. */
package com.renvinor.license;

public class OSMWatermark extends Watermark {
    public OSMWatermark() {
        super(placeholder(0x8000A000), -1f, -1f, 0.4f);
    }
}
