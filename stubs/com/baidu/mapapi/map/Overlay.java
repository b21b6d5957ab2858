/** Stand-in for the Baidu map SDK (not served here; needs native code): a drawing on the map, kept as its options. */
package com.baidu.mapapi.map;

public class Overlay {

    BaiduMap map;
    private final OverlayOptions mOptions;

    Overlay(OverlayOptions options) {
        mOptions = options;
    }

    /** What was added: PolylineOptions, PolygonOptions, TextOptions or MarkerOptions. */
    public OverlayOptions getOptions() {
        return mOptions;
    }

    public void remove() {
        if (map != null) {
            map.removeOverlay(this);
        }
    }
}
