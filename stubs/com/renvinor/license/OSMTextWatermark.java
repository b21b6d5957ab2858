/** Stand-in for the map engine's OSM text watermark (the engine is a renderer, not rebuilt): a plain placeholder bitmap. */
package com.renvinor.license;

public class OSMTextWatermark extends Watermark {
    public OSMTextWatermark() {
        super(placeholder(0x800000FF), 1f, -1f, 0.4f);
    }
}
