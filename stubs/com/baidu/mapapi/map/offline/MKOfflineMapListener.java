/** Stand-in for the Baidu map SDK's offline maps (not served here): progress callbacks. */
package com.baidu.mapapi.map.offline;

public interface MKOfflineMapListener {

    void onGetOfflineMapState(int type, int state);
}
