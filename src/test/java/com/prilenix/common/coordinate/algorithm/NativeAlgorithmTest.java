package com.prilenix.common.coordinate.algorithm;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The native library through the first commit's declarations, with the worked values of the
 * coordinate notes (CGCS2000). It runs in the app's sandbox, as the screens do: a JNI library loads
 * into one class loader only.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAlgorithmTest {
    private static final double A = 6378137;
    /**
     * 1/298.257222101, the CGCS2000 flattening.
     */
    private static final double F = 0.003352810681182319;

    @Test
    public void sphereAndSpace() {
        NativePoint p = new NativePoint();
        // The forward call takes latitude then longitude. A negative x follows from cos 114° < 0.
        NativeSphereSpaceAlgorithm.convertFromSphereToSpace(A, F, 30, 114, 100, p);
        assertEquals(-2248579.8, p.x, 0.05);
        assertEquals(5050392.9, p.y, 0.05);
        assertEquals(3170423.7, p.z, 0.05);

        // back: x = L, y = B, z = H
        NativeSphereSpaceAlgorithm.convertFromSpaceToSphere(A, F, -2851625.9, 4653430.5, 3289626.4, p);
        assertEquals(121.5, p.x, 1e-6);
        assertEquals(31.25, p.y, 1e-6);
        assertEquals(10.05, p.z, 0.005);
    }

    @Test
    public void gaussAboutGivenMeridian() {
        NativePoint p = new NativePoint();
        // This call takes longitude first. With central meridian 117 and no offsets, y is under
        // 500 km because the point lies 3° west of it.
        NativeGaussManuFendaiAlgorithm.convertFromSphereToPlan(114, 30, A, F, 117, 0, 0, p);
        assertEquals(3323905.466, p.x, 0.001);
        assertEquals(210474.543, p.y, 0.001);

        // back, with offsets that the forward way would have added: x = latitude, y = longitude
        NativeGaussManuFendaiAlgorithm.convertFromPlanToSphere(3323905.466 - 43, 210474.543 - 58, A, F, 117, -43, -58, p);
        assertEquals(30, p.x, 1e-6);
        assertEquals(114, p.y, 1e-6);
    }
}
