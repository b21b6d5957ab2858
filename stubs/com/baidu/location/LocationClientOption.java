/**
 * Stand-in for the Baidu location SDK (not served here; needs native code): keeps the coordinate type and the scan
 * span; the other settings tune the maker's service and mean nothing for a GPS-only client.
 */
package com.baidu.location;

public class LocationClientOption {

    String coorType;
    int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms: one fix per start. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
    }

    public void setPriority(int priority) {
    }

    public void disableCache(boolean disable) {
    }

    public void setIsNeedAddress(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setIsNeedLocationDescribe(boolean need) {
    }

    public void setIsNeedLocationPoiList(boolean need) {
    }

    public void setIgnoreKillProcess(boolean ignore) {
    }

    public void SetIgnoreCacheException(boolean ignore) {
    }

    public void setEnableSimulateGps(boolean enable) {
    }
}
