/** Stand-in for the map engine's touch listener (the engine is a renderer, not rebuilt): sees map view touches before the renderer. */
package com.renvinor.ui;

import android.view.MotionEvent;

public interface MapTouchListener {
    boolean onTouchEvent(MotionEvent event);
}
