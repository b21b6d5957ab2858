/** Stand-in for the Baidu location SDK (not served here; needs native code): receives positions. */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
