/** Stand-in for the navigation SDK's AMapNaviStaticInfo (not served here): a trip's statistics; the stand-in engines keep none. */
package com.amap.api.navi.model;

public class AMapNaviStaticInfo {
    public AMapNaviStaticInfo(Object engineInfo) {
    }
}
