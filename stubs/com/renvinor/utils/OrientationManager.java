/** Stand-in for the map engine's orientation manager (the engine is a renderer, not rebuilt): compass heading from the accelerometer and magnetometer, position from the location providers, told to its listeners. */
package com.renvinor.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OrientationManager implements SensorEventListener, LocationListener {
    public interface OnChangedListener {
        void onOrientationChanged(OrientationManager orientationManager);

        void onLocationChanged(OrientationManager orientationManager);

        void onAccuracyChanged(OrientationManager orientationManager);
    }

    private static final String[] PROVIDERS = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };

    private final SensorManager sensorManager;
    private final LocationManager locationManager;
    private final List<OnChangedListener> listeners = new CopyOnWriteArrayList<OnChangedListener>();
    private final float[] gravity = new float[3];
    private final float[] geomagnetic = new float[3];
    private boolean hasGravity;
    private boolean hasGeomagnetic;
    private volatile float heading;
    private volatile Location location;

    public OrientationManager(SensorManager sensorManager, LocationManager locationManager) {
        this.sensorManager = sensorManager;
        this.locationManager = locationManager;
    }

    public void addOnChangedListener(OnChangedListener listener) {
        listeners.add(listener);
    }

    public void removeOnChangedListener(OnChangedListener listener) {
        listeners.remove(listener);
    }

    /** Throws if no location provider is enabled, or if location access is refused. */
    public void start() {
        for (int type : new int[] { Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_MAGNETIC_FIELD }) {
            Sensor sensor = sensorManager.getDefaultSensor(type);
            if (sensor != null) {
                sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
        boolean anyProvider = false;
        for (String provider : PROVIDERS) {
            if (locationManager.isProviderEnabled(provider)) {
                anyProvider = true;
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
                locationManager.requestLocationUpdates(provider, 1000, 0, this, Looper.getMainLooper());
            }
        }
        if (!anyProvider) {
            stop();
            throw new IllegalStateException("No location provider is enabled");
        }
    }

    public void stop() {
        sensorManager.unregisterListener(this);
        locationManager.removeUpdates(this);
    }

    public Location getLocation() {
        return location;
    }

    /** Magnetic heading in degrees, clockwise from north, 0..360. */
    public float getHeading() {
        return heading;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            System.arraycopy(event.values, 0, gravity, 0, 3);
            hasGravity = true;
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            System.arraycopy(event.values, 0, geomagnetic, 0, 3);
            hasGeomagnetic = true;
        }
        float[] rotation = new float[9];
        if (hasGravity && hasGeomagnetic && SensorManager.getRotationMatrix(rotation, null, gravity, geomagnetic)) {
            float[] orientation = new float[3];
            SensorManager.getOrientation(rotation, orientation);
            heading = ((float) Math.toDegrees(orientation[0]) + 360) % 360;
            for (OnChangedListener listener : listeners) {
                listener.onOrientationChanged(this);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        Location old = location;
        location = newLocation;
        for (OnChangedListener listener : listeners) {
            listener.onLocationChanged(this);
        }
        if (old == null || old.getAccuracy() != newLocation.getAccuracy()) {
            for (OnChangedListener listener : listeners) {
                listener.onAccuracyChanged(this);
            }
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
