/** Stand-in for the Baidu map SDK (not served here; needs native code): a polygon's corners and outline; the fill is for a renderer. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolygonOptions extends OverlayOptions {

    private List<LatLng> mPoints;
    private Stroke mStroke;

    public PolygonOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public PolygonOptions stroke(Stroke stroke) {
        mStroke = stroke;
        return this;
    }

    public PolygonOptions fillColor(int color) {
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }

    public Stroke getStroke() {
        return mStroke;
    }
}
