/** Stand-in for the navigation SDK's IGpsCallback (not served here): what GpsManager tells its callbacks. */
package com.amap.api.navi;

import android.location.Location;

public interface IGpsCallback {
    /** A fix, already in GCJ-02; locationType 1 is GPS. */
    void onLocationChanged(int locationType, Location location);

    void onGpsStarted();
}
