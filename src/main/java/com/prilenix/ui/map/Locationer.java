package com.prilenix.ui.map;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.prilenix.ui.listener.MyOrientationListener;

/**
 * Autocorrect of the dead-reckoned position: takes GPS fixes while it runs, keeps the last one in
 * startLat / startLon and tells MyOrientationListener's handler (message 8) to move the core there.
 */
public class Locationer implements LocationListener {
    /**
     * Static, so the handler reads the fix after message 8 without a reference to this object.
     * Each new fix overwrites the previous one.
     */
    public static double startLat;
    public static double startLon;

    private final LocationManager locationManager;

    public Locationer(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void starteAutocorrect() {
        try {
            // Updates arrive at most every 1000 ms with no minimum distance, so standing still
            // still yields fixes.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this);
        } catch (SecurityException e) {
            // no location permission: the dead-reckoned position stays uncorrected
        }
    }

    public void stopAutocorrect() {
        locationManager.removeUpdates(this);
    }

    @Override
    public void onLocationChanged(Location location) {
        startLat = location.getLatitude();
        startLon = location.getLongitude();
        if (MyOrientationListener.listHandler != null) {
            // Nothing is sent while listHandler is null, but the coordinates are still stored.
            MyOrientationListener.listHandler.sendEmptyMessage(8);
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
}
