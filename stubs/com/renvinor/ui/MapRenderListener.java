/** Stand-in for the map engine's render capture listener (the engine is a renderer, not rebuilt): receives a captured frame. */
package com.renvinor.ui;

import android.graphics.Bitmap;

public interface MapRenderListener {
    void onMapRendered(Bitmap bitmap);
}
