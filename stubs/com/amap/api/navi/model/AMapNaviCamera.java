/** Stand-in for the navigation SDK's AMapNaviCamera (not served here): a road camera on the route; the stand-in engine knows of none. */
package com.amap.api.navi.model;

import com.autonavi.tbt.Camera;

public class AMapNaviCamera {
    public AMapNaviCamera(Camera camera) {
    }
}
