/** Stand-in for the Baidu location SDK (not served here; needs native code): a GPS fix in the requested coordinates. */
package com.baidu.location;

public class BDLocation {

    /** Kinds of fix; this stand-in gives GPS fixes only. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeOffLineLocationFail = 67;
    public static final int TypeOffLineLocationNetworkFail = 68;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private final double mLatitude;
    private final double mLongitude;
    private final float mRadius;

    BDLocation(double latitude, double longitude, float radius) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return mRadius;
    }

    public int getLocType() {
        return TypeGpsLocation;
    }

    /** A GPS fix carries no address. */
    public String getAddress() {
        return null;
    }
}
