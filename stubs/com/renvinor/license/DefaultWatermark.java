/** Stand-in for the map engine's default watermark (the engine is a renderer, not rebuilt): a plain placeholder bitmap. */
package com.renvinor.license;

public class DefaultWatermark extends Watermark {
    public DefaultWatermark() {
        super(placeholder(0x80808080), -1f, -1f, 0.4f);
    }
}
