/** Stand-in for the navigation SDK's TBT TmcBarItem (not served here; native route engine): a traffic bar piece; the stand-in engine has no traffic data. */
package com.autonavi.tbt;

public class TmcBarItem {
}
