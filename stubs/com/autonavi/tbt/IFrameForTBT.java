/** Stand-in for the navigation SDK's IFrameForTBT (not served here; native route engine): the side that hears the driving engine and tells the listeners. */
package com.autonavi.tbt;

import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.NaviInfo;

public interface IFrameForTBT {
    void initSuccess();
    void initFailure();
    void destroy();
    void onStartNavi(int naviType);
    void onGpsOpenStatus(boolean enabled);
    void setRouteRequestState(int state);
    void addAMapNaviListener(AMapNaviListener listener);
    void removeAMapNaviListener(AMapNaviListener listener);
    NaviInfo getNaviInfo();

    /** From the engine: the latest fix. */
    void carLocationChange(AMapNaviLocation location);

    /** From the engine: the route left from the latest fix. */
    void updateNaviInfo(NaviInfo info);
}
