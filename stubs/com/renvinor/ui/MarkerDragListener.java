/** Stand-in for the map engine's marker drag listener (the engine is a renderer, not rebuilt): told of a marker drag. */
package com.renvinor.ui;

import com.renvinor.components.MapPos;
import com.renvinor.geometry.DynamicMarker;

public interface MarkerDragListener {
    void onDragStart(DynamicMarker marker);

    boolean onDrag(DynamicMarker marker, MapPos pos);

    void onDragEnd(DynamicMarker marker);
}
