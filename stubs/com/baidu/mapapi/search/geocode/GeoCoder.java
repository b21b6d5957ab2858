/** Stand-in for the Baidu search SDK's geocoder (not served here; a web service): every query answers "no result". */
package com.baidu.mapapi.search.geocode;

public class GeoCoder {

    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    /**
     * Answers within the call; the SDK answers asynchronously.
     */
    public boolean geocode(GeoCodeOption option) {
        if (mListener != null) {
            mListener.onGetGeoCodeResult(new GeoCodeResult());
        }
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        if (mListener != null) {
            mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult());
        }
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
