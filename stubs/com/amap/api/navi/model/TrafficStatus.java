/** Stand-in for the navigation SDK's TrafficStatus (not served here): turns an engine's traffic bar item into an AMapTrafficStatus. */
package com.amap.api.navi.model;

import com.autonavi.tbt.TmcBarItem;

public class TrafficStatus {
    public final AMapTrafficStatus trafficStatus = new AMapTrafficStatus();

    public TrafficStatus(TmcBarItem item) {
    }
}
