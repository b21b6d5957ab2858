/** Stand-in for the map engine's filtering tile source (the engine is a renderer, not rebuilt): holds only the image filter interface the filters implement. */
package com.renvinor.rasterdatasources;

import android.graphics.Bitmap;

public class ImageFilterRasterDataSource {
    public interface ImageFilter {
        Bitmap filter(Bitmap src);
    }
}
