/** Stand-in for the navigation SDK's AMapNaviPath (not served here): the calculated route, filled through NaviPath. */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class AMapNaviPath {
    public int[] wayPointIndex;
    int allLength;
    int allTime;
    int stepsCount;
    int strategy;
    int tollCost;
    NaviLatLng startPoint;
    NaviLatLng endPoint;
    NaviLatLng center;
    List<NaviLatLng> wayPoints;
    List<NaviLatLng> coordList;
    List<AMapNaviStep> steps;
    LatLngBounds bounds;

    /** Route length in metres. */
    public int getAllLength() {
        return allLength;
    }
}
