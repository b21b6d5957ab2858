package com.prilenix.ui.map;

import android.hardware.SensorManager;

/**
 * Pedestrian dead reckoning: splits the accelerometer into gravity and linear parts, turns
 * gravity and the magnetic field into a compass azimuth, counts steps on the vertical
 * acceleration and moves the position one step along the azimuth each time.
 */
public class MapLocationCore {
    private static final double EARTH_RADIUS = 6371000;
    private static final double STEP_LENGTH = 0.7;
    private static final float STEP_THRESHOLD = 1.5f;
    /** Time constant of the gravity low-pass filter, in seconds. */
    private static final float GRAVITY_TAU = 0.2f;

    public int stepCounter;
    public double azimuth;
    public double startLat;
    public double startLon;

    private final float[] gravity = new float[3];
    private final float[] linear = new float[3];
    private final float[] magnetic = new float[3];
    private final float[] rotation = new float[9];
    private final float[] orientation = new float[3];
    /**
     * Default filter weight until changeDelay reports an accelerometer rate.
     */
    private float alpha = 0.8f;
    private boolean initialized;
    private boolean stepping;

    public boolean isInitialize() {
        return initialized;
    }

    public void setLocation(double lat, double lon) {
        startLat = lat;
        startLon = lon;
        initialized = true;
    }

    /**
     * Samples per second measured for a sensor: 0 the accelerometer, 1 the magnetometer. The
     * accelerometer's rate sets the gravity filter.
     */
    public void changeDelay(int samplesPerSecond, int sensor) {
        if (sensor == 0 && samplesPerSecond > 0) {
            // alpha = tau / (tau + dt). At 50 samples per second dt is 0.02 s, so alpha is 0.2 /
            // 0.22, about 0.91. A rate of 0 leaves alpha as it is.
            alpha = GRAVITY_TAU / (GRAVITY_TAU + 1f / samplesPerSecond);
        }
    }

    public void imbaGravity(float[] values) {
        for (int i = 0; i < 3; i++) {
            gravity[i] = alpha * gravity[i] + (1 - alpha) * values[i];
        }
    }

    public void imbaLinear(float[] values) {
        for (int i = 0; i < 3; i++) {
            // Must run after imbaGravity for the same sample, or the old gravity estimate is
            // subtracted.
            linear[i] = values[i] - gravity[i];
        }
    }

    public void imbaMagnetic(float[] values) {
        System.arraycopy(values, 0, magnetic, 0, 3);
    }

    public void calculate() {
        // When getRotationMatrix returns false, azimuth keeps its previous value.
        if (SensorManager.getRotationMatrix(rotation, null, gravity, magnetic)) {
            SensorManager.getOrientation(rotation, orientation);
            // Maps the range -180..180 to 0..360; for example, -90 becomes 270.
            azimuth = (Math.toDegrees(orientation[0]) + 360) % 360;
        }
    }

    public void stepDetection() {
        double g = Math.sqrt(gravity[0] * gravity[0] + gravity[1] * gravity[1] + gravity[2] * gravity[2]);
        // Gravity is all zero until the first accelerometer sample, and dividing by it would give
        // NaN.
        if (g == 0) {
            return;
        }
        // The component of linear acceleration along gravity, in m/s².
        double vertical = (linear[0] * gravity[0] + linear[1] * gravity[1] + linear[2] * gravity[2]) / g;
        // Hysteresis: a step counts when the vertical value rises above 1.5 and rearms only after
        // it falls below 0, so one peak gives one step.
        if (!stepping && vertical > STEP_THRESHOLD) {
            stepping = true;
            stepCounter++;
            double a = Math.toRadians(azimuth);
            // A 0.7 m step due north adds 0.7 / 6371000 rad, about 6.3e-6 degrees of latitude.
            // Longitude is divided by cos(latitude) because meridians converge.
            startLat += Math.toDegrees(STEP_LENGTH * Math.cos(a) / EARTH_RADIUS);
            startLon += Math.toDegrees(STEP_LENGTH * Math.sin(a) / (EARTH_RADIUS * Math.cos(Math.toRadians(startLat))));
        } else if (stepping && vertical < 0) {
            stepping = false;
        }
    }
}
