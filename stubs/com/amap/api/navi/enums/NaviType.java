/** Stand-in for the navigation SDK's NaviType (not served here): the kinds of navigation startNavi takes. */
package com.amap.api.navi.enums;

public final class NaviType {
    public static final int GPS = 1;
    public static final int EMULATOR = 2;
}
