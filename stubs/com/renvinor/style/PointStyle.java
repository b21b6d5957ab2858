/** Stand-in for the map engine's point style (the engine is a renderer, not rebuilt): a type only, for the point style a line style may carry. */
package com.renvinor.style;

public abstract class PointStyle extends Style {
    protected PointStyle(Builder<?> builder) {
        super(builder);
    }
}
