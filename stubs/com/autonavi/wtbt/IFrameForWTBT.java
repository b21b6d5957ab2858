/** Stand-in for the navigation SDK's IFrameForWTBT (not served here; native route engine): the side that hears the walking and riding engine. */
package com.autonavi.wtbt;

import com.amap.api.navi.AMapNaviListener;

public interface IFrameForWTBT {
    void destroy();
    void setRouteRequestState(int state);
    void addAMapNaviListener(AMapNaviListener listener);
    void removeAMapNaviListener(AMapNaviListener listener);
}
