/** Stand-in for the map engine's projection base (the engine is a renderer, not rebuilt): WGS84 conversion; internal coordinates are the projection's own. */
package com.renvinor.projections;

import com.renvinor.components.Bounds;
import com.renvinor.components.MapPos;

public abstract class Projection {
    /** Longitude and latitude in degrees to projected coordinates. */
    public abstract MapPos fromWgs84(double lon, double lat);

    /** Projected coordinates to a MapPos of longitude (x) and latitude (y) in degrees. */
    public abstract MapPos toWgs84(double x, double y);

    public abstract Bounds getBounds();

    public MapPos toInternal(double x, double y) {
        return new MapPos(x, y);
    }

    public MapPos toInternal(MapPos pos) {
        return pos;
    }

    public MapPos fromInternal(double x, double y) {
        return new MapPos(x, y);
    }

    public MapPos fromInternal(MapPos pos) {
        return pos;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass();
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
