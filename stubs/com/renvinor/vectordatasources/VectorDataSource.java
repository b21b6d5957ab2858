/** Stand-in for the map engine's vector data source interface (the engine is a renderer, not rebuilt): a source told of element changes. */
package com.renvinor.vectordatasources;

import com.renvinor.geometry.VectorElement;
import com.renvinor.projections.Projection;

public interface VectorDataSource<T extends VectorElement> {
    void onElementChanged(VectorElement element);

    Projection getProjection();
}
