/** Stand-in for the navigation SDK's AMapNaviListener (not served here): the engine's calls to a navigation screen. */
package com.amap.api.navi;

import com.amap.api.navi.model.AMapNaviLocation;

public interface AMapNaviListener {
    /** The engine is ready for route requests. */
    void onInitNaviSuccess();

    /** The requested route is calculated and chosen. */
    void onCalculateRouteSuccess();

    /** A GPS fix during navigation (GCJ-02, speed in km/h). */
    void onLocationChange(AMapNaviLocation location);
}
