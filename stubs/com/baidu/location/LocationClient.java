/**
 * Stand-in for the Baidu location SDK (not served here; needs native code): positions come from Android's
 * LocationManager (GPS provider) on the main looper and reach the registered listeners as BDLocation, in BD-09 when
 * the option asks for "bd09ll" and as WGS84 otherwise. The first fix after start() is delivered at once, then the
 * latest fix every scan span; with a span under 1000 ms only the first. No fix, no call.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private Location mFix;

    private final LocationListener mGpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    private final Runnable mDeliver = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            if (mOption.scanSpan >= 1000) {
                mHandler.postDelayed(this, mOption.scanSpan);
            }
            LatLng position = new LatLng(mFix.getLatitude(), mFix.getLongitude());
            // A type of "gcj02", or none, still gives WGS84 here, unlike Baidu's client, which
            // supports gcj02 as well as bd09ll and BD-09.
            if ("bd09ll".equals(mOption.coorType)) {
                position = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(position).convert();
            }
            BDLocation location = new BDLocation(position.latitude, position.longitude, mFix.getAccuracy());
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
        mContext = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        LocationManager manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Only the GPS provider is asked, unlike Baidu's client, which also locates by
            // network.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, mOption.scanSpan, 0, mGpsListener,
                    Looper.getMainLooper());
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last != null) {
                onFix(last);
            }
        } catch (SecurityException | IllegalArgumentException e) {
            // Here a missing permission or provider yields no listener call, unlike Baidu's
            // client, which reports a failed fix through the listener with an error type.
            Log.w("LocationClient", "no GPS: " + e);
        }
    }

    public void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mFix = null;
        mHandler.removeCallbacks(mDeliver);
        ((LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mGpsListener);
    }

    public boolean isStarted() {
        return mStarted;
    }

    private void onFix(Location location) {
        if (!mStarted) {
            return;
        }
        boolean first = mFix == null;
        mFix = location;
        if (first) {
            mHandler.post(mDeliver);
        }
    }
}
