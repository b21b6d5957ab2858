/** Stand-in for the navigation SDK's AMapNaviStep (not served here): one step of a route, as the engine describes it. */
package com.amap.api.navi.model;

import java.util.List;

public class AMapNaviStep {
    private int length;
    private int time;
    private int chargeLength;
    private int startIndex;
    private int endIndex;
    private List<NaviLatLng> coords;
    private List<AMapNaviLink> links;

    public void setLength(int length) {
        this.length = length;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setChargeLength(int chargeLength) {
        this.chargeLength = chargeLength;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public void setCoords(List<NaviLatLng> coords) {
        this.coords = coords;
    }

    public void setLinks(List<AMapNaviLink> links) {
        this.links = links;
    }
}
