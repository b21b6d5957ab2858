/** Stand-in for the map engine's touch handler interface (the engine is a renderer, not rebuilt): the calls the renderer makes. */
package com.renvinor.touchhandlers;

import android.view.MotionEvent;

public interface TouchHandler {
    boolean onTouchEvent(MotionEvent event);

    void reset();

    void onStartMapping();

    void onStopMapping();
}
