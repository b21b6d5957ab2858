/** Stand-in for the map engine's roof generator base (the engine is a renderer, not rebuilt): keeps the roof height, the ridge direction and the generated outline. */
package com.renvinor.roofs;

import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.Polygon;

public abstract class Roof {
    protected final float roofHeight;
    protected final boolean alongLongSide;
    protected final GeometryFactory geoFac = new GeometryFactory();
    protected LineString[] lines;
    protected Polygon[] polygons;

    public Roof(float roofHeight, boolean alongLongSide) {
        this.roofHeight = roofHeight;
        this.alongLongSide = alongLongSide;
    }

    /** Builds the roof lines and faces over the footprint. */
    public abstract void calculateRoof(Geometry footprint);

    /** The roof height above the point. */
    public abstract double calculateRoofPointHeight(double x, double y);
}
