/** Stand-in for the map engine's camera state (the engine is a renderer, not rebuilt): keeps a copy of the camera position, modelview matrix, zoom and view frustum. */
package com.renvinor.components;

public class CameraState {
    public final Point3D cameraPos;
    public final Point3D focusPoint;
    public final double[] modelviewMatrix;
    public final float zoom;
    public final float zoomPow2;
    public final Frustum frustum;

    public CameraState(Point3D cameraPos, Point3D focusPoint, Vector3D upVector, double[] modelviewMatrix, float[] projectionMatrix,
            float rotationDeg, float tiltDeg, float zoom, float near, float far) {
        this.cameraPos = cameraPos;
        this.focusPoint = focusPoint;
        this.modelviewMatrix = modelviewMatrix.clone();
        this.zoom = zoom;
        this.zoomPow2 = (float) Math.pow(2, zoom);
        this.frustum = new Frustum(this.modelviewMatrix, projectionMatrix);
    }

    /** The six clip planes of projection x modelview, as (a, b, c, d) with a*x + b*y + c*z + d >= 0 inside. */
    public static class Frustum {
        public final double[][] planes = new double[6][4];

        Frustum(double[] mv, float[] proj) {
            double[] m = new double[16];
            for (int c = 0; c < 4; c++) {
                for (int r = 0; r < 4; r++) {
                    double s = 0;
                    for (int k = 0; k < 4; k++) {
                        s += proj[k * 4 + r] * mv[c * 4 + k];
                    }
                    m[c * 4 + r] = s;
                }
            }
            for (int i = 0; i < 6; i++) {
                int row = i / 2;
                double sign = (i % 2 == 0) ? 1 : -1;
                for (int c = 0; c < 4; c++) {
                    planes[i][c] = m[c * 4 + 3] + sign * m[c * 4 + row];
                }
            }
        }

        /** True unless all of the points lie outside one plane. */
        public boolean testIntersection(Point3D[] points) {
            for (double[] p : planes) {
                boolean allOut = true;
                for (Point3D q : points) {
                    if (p[0] * q.x + p[1] * q.y + p[2] * q.z + p[3] >= 0) {
                        allOut = false;
                        break;
                    }
                }
                if (allOut) {
                    return false;
                }
            }
            return true;
        }
    }
}
