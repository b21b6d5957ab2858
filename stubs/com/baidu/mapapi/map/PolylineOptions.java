/** Stand-in for the Baidu map SDK (not served here; needs native code): a line's points; width and colour are for a renderer. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public final class PolylineOptions extends OverlayOptions {

    private List<LatLng> mPoints;

    public PolylineOptions width(int width) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions points(List<LatLng> points) {
        mPoints = points;
        return this;
    }

    public List<LatLng> getPoints() {
        return mPoints;
    }
}
