/** Stand-in for the map engine's expired-licence watermark (the engine is a renderer, not rebuilt): a plain placeholder bitmap. */
package com.renvinor.license;

public class ExpiredWatermark extends Watermark {
    public ExpiredWatermark() {
        super(placeholder(0xC0FF0000), 0f, 0f, 0.4f);
    }
}
