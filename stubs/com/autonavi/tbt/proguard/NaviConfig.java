/** Stand-in for the navigation SDK's settings (not served here): junction display and rerouting switches, kept for the engine. */
package com.autonavi.tbt.proguard;

final class NaviConfig {
    static int crossDisplayMode;
    static boolean reCalculateRouteForYaw;
    static boolean reCalculateRouteForTrafficJam;
}
