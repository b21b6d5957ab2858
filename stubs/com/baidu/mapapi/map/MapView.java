/**
 * Stand-in for the Baidu map SDK (not served here; needs native code): a plain view without a renderer that holds
 * a BaiduMap and shows its info window as a child view.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private final BaiduMap mMap;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        mMap = new BaiduMap(this, options.mapStatus);
    }

    /** Used when a layout declares the view. */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMap = new BaiduMap(this, null);
    }

    public BaiduMap getMap() {
        return mMap;
    }

    /** No renderer, so no zoom buttons to show. */
    public void showZoomControls(boolean show) {
    }

    /**
     * Empty in this stub; the SDK's onDestroy releases the map.
     */
    public void onDestroy() {
    }
}
