/** Stand-in for the map engine's geometry helpers (the engine is a renderer, not rebuilt): matrix transforms and convex hulls. */
package com.renvinor.utils;

import com.renvinor.components.MapPos;
import com.renvinor.components.Point3D;
import com.renvinor.components.Vector3D;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GeomUtils {
    public interface MapPosTransformation {
        MapPos transform(MapPos pos);
    }

    /** The point moved by the column-major matrix. */
    public static Point3D transform(Point3D p, double[] m) {
        return new Point3D(m[0] * p.x + m[4] * p.y + m[8] * p.z + m[12], m[1] * p.x + m[5] * p.y + m[9] * p.z + m[13],
                m[2] * p.x + m[6] * p.y + m[10] * p.z + m[14]);
    }

    /** The vector turned by the matrix; translation does not apply to it. */
    public static Vector3D transform(Vector3D v, double[] m) {
        return new Vector3D(m[0] * v.x + m[4] * v.y + m[8] * v.z, m[1] * v.x + m[5] * v.y + m[9] * v.z, m[2] * v.x + m[6] * v.y + m[10] * v.z);
    }

    /** The counter-clockwise convex hull of the points (monotone chain). */
    public static MapPos[] calculateConvexHull(MapPos[] points) {
        MapPos[] sorted = points.clone();
        Arrays.sort(sorted, new Comparator<MapPos>() {
            @Override
            public int compare(MapPos a, MapPos b) {
                return a.x != b.x ? Double.compare(a.x, b.x) : Double.compare(a.y, b.y);
            }
        });
        if (sorted.length < 3) {
            return sorted;
        }
        MapPos[] hull = new MapPos[2 * sorted.length];
        int k = 0;
        for (int i = 0; i < sorted.length; i++) {
            while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted[i]) <= 0) {
                k--;
            }
            hull[k++] = sorted[i];
        }
        for (int i = sorted.length - 2, lower = k + 1; i >= 0; i--) {
            while (k >= lower && cross(hull[k - 2], hull[k - 1], sorted[i]) <= 0) {
                k--;
            }
            hull[k++] = sorted[i];
        }
        return Arrays.copyOf(hull, k - 1);
    }

    private static double cross(MapPos o, MapPos a, MapPos b) {
        return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
    }

    /**
     * The hull transformed vertex by vertex. An edge longer than distThreshold is split while its
     * transformed middle strays from the straight edge by more than angleThreshold of its length.
     */
    public static MapPos[] transformConvexHull(MapPos[] hull, MapPosTransformation transformation, double distThreshold, double angleThreshold) {
        List<MapPos> result = new ArrayList<MapPos>();
        MapPos[] transformed = new MapPos[hull.length];
        for (int i = 0; i < hull.length; i++) {
            transformed[i] = transformation.transform(hull[i]);
        }
        for (int i = 0; i < hull.length; i++) {
            int j = (i + 1) % hull.length;
            result.add(transformed[i]);
            split(result, hull[i], hull[j], transformed[i], transformed[j], transformation, distThreshold, angleThreshold, 0);
        }
        return result.toArray(new MapPos[result.size()]);
    }

    private static void split(List<MapPos> result, MapPos a, MapPos b, MapPos ta, MapPos tb, MapPosTransformation transformation,
            double distThreshold, double angleThreshold, int depth) {
        double length = Math.hypot(tb.x - ta.x, tb.y - ta.y);
        if (depth >= 16 || length <= distThreshold) {
            return;
        }
        MapPos middle = new MapPos((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
        MapPos tm = transformation.transform(middle);
        if (Math.hypot(tm.x - (ta.x + tb.x) / 2, tm.y - (ta.y + tb.y) / 2) > angleThreshold * length) {
            split(result, a, middle, ta, tm, transformation, distThreshold, angleThreshold, depth + 1);
            result.add(tm);
            split(result, middle, b, tm, tb, transformation, distThreshold, angleThreshold, depth + 1);
        }
    }
}
