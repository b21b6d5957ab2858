/** Stand-in for the navigation SDK's NaviGuide (not served here): turns an engine's guide item into an AMapNaviGuide. */
package com.amap.api.navi.model;

import com.autonavi.tbt.NaviGuideItem;

public class NaviGuide {
    public final AMapNaviGuide aMapNaviGuide = new AMapNaviGuide();

    public NaviGuide(NaviGuideItem item) {
    }

    public NaviGuide(com.autonavi.wtbt.NaviGuideItem item) {
    }
}
