/** Stand-in for the map engine's EPSG:3857 projection (the engine is a renderer, not rebuilt): WGS84 to spherical Mercator metres and back. */
package com.renvinor.projections;

import com.renvinor.components.Bounds;
import com.renvinor.components.MapPos;

public class EPSG3857 extends Projection {
    private static final double RADIUS = 6378137.0;
    private static final double HALF_SIZE = Math.PI * RADIUS;
    /** Mercator is square at this latitude. */
    private static final double MAX_LAT = 85.0511287798;
    private static final Bounds BOUNDS = new Bounds(-HALF_SIZE, HALF_SIZE, HALF_SIZE, -HALF_SIZE);

    @Override
    public MapPos fromWgs84(double lon, double lat) {
        double phi = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
        return new MapPos(RADIUS * Math.toRadians(lon), RADIUS * Math.log(Math.tan(Math.PI / 4 + phi / 2)));
    }

    @Override
    public MapPos toWgs84(double x, double y) {
        double lat = Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
        return new MapPos(Math.toDegrees(x / RADIUS), lat);
    }

    @Override
    public Bounds getBounds() {
        return BOUNDS;
    }
}
