/** Stand-in for the navigation SDK's AMapTrafficStatus (not served here): traffic on a stretch of route; the stand-in engine has no traffic data. */
package com.amap.api.navi.model;

public class AMapTrafficStatus {
}
