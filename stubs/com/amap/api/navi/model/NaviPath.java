/** Stand-in for the navigation SDK's NaviPath (not served here): the writer that TbtControlImpl fills an AMapNaviPath through. */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLngBounds;

import java.util.List;

public class NaviPath {
    public final AMapNaviPath amapNaviPath = new AMapNaviPath();
    private final NaviLatLng maxCoord = new NaviLatLng(0, 0);
    private final NaviLatLng minCoord = new NaviLatLng(0, 0);

    public void setAllLength(int length) {
        amapNaviPath.allLength = length;
    }

    public void setAllTime(int time) {
        amapNaviPath.allTime = time;
    }

    public void setStepsCount(int count) {
        amapNaviPath.stepsCount = count;
    }

    public void setStrategy(int strategy) {
        amapNaviPath.strategy = strategy;
    }

    public void setTollCost(int cost) {
        amapNaviPath.tollCost = cost;
    }

    public void setStartPoint(NaviLatLng point) {
        amapNaviPath.startPoint = point;
    }

    public void setEndPoint(NaviLatLng point) {
        amapNaviPath.endPoint = point;
    }

    public void setCenter(NaviLatLng point) {
        amapNaviPath.center = point;
    }

    public List<NaviLatLng> getWayPoint() {
        return amapNaviPath.wayPoints;
    }

    public void setWayPoint(List<NaviLatLng> wayPoints) {
        amapNaviPath.wayPoints = wayPoints;
    }

    public void setList(List<NaviLatLng> coords) {
        amapNaviPath.coordList = coords;
    }

    public void setListStep(List<AMapNaviStep> steps) {
        amapNaviPath.steps = steps;
    }

    public void setBounds(LatLngBounds bounds) {
        amapNaviPath.bounds = bounds;
    }

    public NaviLatLng getMaxCoordForPath() {
        return maxCoord;
    }

    public NaviLatLng getMinCoordForPath() {
        return minCoord;
    }
}
