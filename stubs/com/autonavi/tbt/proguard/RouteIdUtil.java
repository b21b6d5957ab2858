/** Stand-in for the navigation SDK's strategy split (not served here): a strategy number as {route type, 1 if several routes}. */
package com.autonavi.tbt.proguard;

final class RouteIdUtil {
    /** See AMapNavi.strategyConvert: the units are the route type, the tens the several-routes flag. */
    static int[] getRouteIds(int strategy) {
        return new int[] {strategy % 10, strategy / 10};
    }
}
