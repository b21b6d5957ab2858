/** Stand-in for the navigation SDK's AMapNaviViewListener (not served here): the navigation view's calls to its screen; the stand-in view has no controls, so none. */
package com.amap.api.navi;

public interface AMapNaviViewListener {
}
