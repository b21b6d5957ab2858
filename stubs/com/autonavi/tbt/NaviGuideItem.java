/** Stand-in for the navigation SDK's TBT NaviGuideItem (not served here; native route engine): a turn-list line; the stand-in engine gives none. */
package com.autonavi.tbt;

public class NaviGuideItem {
}
