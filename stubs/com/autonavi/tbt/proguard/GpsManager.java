/**
 * Stand-in for the navigation SDK's GPS manager (not served here): takes fixes from Android's
 * LocationManager (GPS provider), turns them into GCJ-02 as the route engine works in, and hands
 * them to its callbacks.
 */
package com.autonavi.tbt.proguard;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.navi.IGpsCallback;
import com.amap.api.navi.model.NaviLatLng;

import java.util.ArrayList;
import java.util.List;

final class GpsManager implements LocationListener {
    private static final long DEFAULT_INTERVAL = 1000;
    /** Krasovsky 1940 semi-major axis and eccentricity squared, which GCJ-02 uses. */
    private static final double A = 6378245.0;
    private static final double EE = 0.006693421622965943;
    private static GpsManager instance;
    private final LocationManager locationManager;
    private final List<IGpsCallback> callbacks = new ArrayList<IGpsCallback>();

    private GpsManager(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    static synchronized GpsManager getInstance(Context context) {
        if (instance == null) {
            instance = new GpsManager(context);
        }
        return instance;
    }

    void addCallback(IGpsCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    void startGps() {
        startGps(DEFAULT_INTERVAL);
    }

    void startGps(long interval) {
        try {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, this, Looper.getMainLooper());
        } catch (SecurityException e) {
            ErrorLogger.log(e, "GpsManager", "startGps");
            return;
        }
        for (IGpsCallback callback : new ArrayList<IGpsCallback>(callbacks)) {
            callback.onGpsStarted();
        }
    }

    void stopGps() {
        locationManager.removeUpdates(this);
    }

    void release() {
        callbacks.clear();
        synchronized (GpsManager.class) {
            instance = null;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Location gcj = toGcj(location);
        NaviUtils.lastLocation = new NaviLatLng(gcj.getLatitude(), gcj.getLongitude());
        for (IGpsCallback callback : new ArrayList<IGpsCallback>(callbacks)) {
            callback.onLocationChanged(1, gcj);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    /** WGS-84 to GCJ-02. */
    private static Location toGcj(Location wgs) {
        double lat = wgs.getLatitude();
        double lon = wgs.getLongitude();
        double x = lon - 105.0;
        double y = lat - 35.0;
        double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                + waves(x, 6.0, 20.0, 2.0, 20.0) + waves(y, 1.0, 20.0, 1.0 / 3, 40.0) + waves(y, 1.0 / 12, 160.0, 1.0 / 30, 320.0);
        double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                + waves(x, 6.0, 20.0, 2.0, 20.0) + waves(x, 1.0, 20.0, 1.0 / 3, 40.0) + waves(x, 1.0 / 12, 150.0, 1.0 / 30, 300.0);
        double radLat = Math.toRadians(lat);
        double magic = 1 - EE * Math.sin(radLat) * Math.sin(radLat);
        double sqrtMagic = Math.sqrt(magic);
        Location gcj = new Location(wgs);
        gcj.setLatitude(lat + dLat * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * Math.PI));
        gcj.setLongitude(lon + dLon * 180.0 / (A / sqrtMagic * Math.cos(radLat) * Math.PI));
        return gcj;
    }

    private static double waves(double v, double f1, double a1, double f2, double a2) {
        return (a1 * Math.sin(f1 * v * Math.PI) + a2 * Math.sin(f2 * v * Math.PI)) * 2.0 / 3.0;
    }
}
