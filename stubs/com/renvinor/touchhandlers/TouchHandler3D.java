/** Stand-in for the map engine's touch gestures (the engine is a renderer, not rebuilt): takes no gesture, so touches go on to the view. */
package com.renvinor.touchhandlers;

import android.view.MotionEvent;

import com.renvinor.components.Components;
import com.renvinor.renderers.MapRenderer3D;

public class TouchHandler3D implements TouchHandler {
    public TouchHandler3D(MapRenderer3D mapRenderer, Components components) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void reset() {
    }

    @Override
    public void onStartMapping() {
    }

    @Override
    public void onStopMapping() {
    }
}
