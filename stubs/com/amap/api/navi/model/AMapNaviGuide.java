/** Stand-in for the navigation SDK's AMapNaviGuide (not served here): one line of a route's turn list; the stand-in engine gives none. */
package com.amap.api.navi.model;

public class AMapNaviGuide {
}
