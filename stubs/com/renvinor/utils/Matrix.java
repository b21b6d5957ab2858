/** Stand-in for the map engine's matrix math (the engine is a renderer, not rebuilt): column-major 4x4 matrices in double precision, as OpenGL uses them. */
package com.renvinor.utils;

public class Matrix {
    public static void orthoM(float[] m, float left, float right, float bottom, float top, float near, float far) {
        java.util.Arrays.fill(m, 0);
        m[0] = 2 / (right - left);
        m[5] = 2 / (top - bottom);
        m[10] = -2 / (far - near);
        m[12] = -(right + left) / (right - left);
        m[13] = -(top + bottom) / (top - bottom);
        m[14] = -(far + near) / (far - near);
        m[15] = 1;
    }

    /** The perspective projection of the given frustum. */
    public static void frustumReinitializeM(float[] m, double left, double right, double bottom, double top, double near, double far) {
        java.util.Arrays.fill(m, 0);
        m[0] = (float) (2 * near / (right - left));
        m[5] = (float) (2 * near / (top - bottom));
        m[8] = (float) ((right + left) / (right - left));
        m[9] = (float) ((top + bottom) / (top - bottom));
        m[10] = (float) (-(far + near) / (far - near));
        m[11] = -1;
        m[14] = (float) (-2 * far * near / (far - near));
    }

    /** The view matrix of a camera at eye looking at center, up being the up direction. */
    public static void setLookAtM(double[] m, double eyeX, double eyeY, double eyeZ, double centerX, double centerY, double centerZ,
            double upX, double upY, double upZ) {
        double fx = centerX - eyeX, fy = centerY - eyeY, fz = centerZ - eyeZ;
        double fl = Math.sqrt(fx * fx + fy * fy + fz * fz);
        fx /= fl;
        fy /= fl;
        fz /= fl;
        double sx = fy * upZ - fz * upY, sy = fz * upX - fx * upZ, sz = fx * upY - fy * upX;
        double sl = Math.sqrt(sx * sx + sy * sy + sz * sz);
        sx /= sl;
        sy /= sl;
        sz /= sl;
        double ux = sy * fz - sz * fy, uy = sz * fx - sx * fz, uz = sx * fy - sy * fx;
        m[0] = sx;
        m[1] = ux;
        m[2] = -fx;
        m[3] = 0;
        m[4] = sy;
        m[5] = uy;
        m[6] = -fy;
        m[7] = 0;
        m[8] = sz;
        m[9] = uz;
        m[10] = -fz;
        m[11] = 0;
        m[12] = -(sx * eyeX + sy * eyeY + sz * eyeZ);
        m[13] = -(ux * eyeX + uy * eyeY + uz * eyeZ);
        m[14] = fx * eyeX + fy * eyeY + fz * eyeZ;
        m[15] = 1;
    }

    /** Rotation by deg degrees about the axis, clockwise when seen from the axis tip toward the origin. */
    public static void setRotationM(double[] m, double x, double y, double z, float deg) {
        double len = Math.sqrt(x * x + y * y + z * z);
        x /= len;
        y /= len;
        z /= len;
        double a = Math.toRadians(-deg);
        double c = Math.cos(a), s = Math.sin(a), t = 1 - c;
        m[0] = t * x * x + c;
        m[1] = t * x * y + s * z;
        m[2] = t * x * z - s * y;
        m[3] = 0;
        m[4] = t * x * y - s * z;
        m[5] = t * y * y + c;
        m[6] = t * y * z + s * x;
        m[7] = 0;
        m[8] = t * x * z + s * y;
        m[9] = t * y * z - s * x;
        m[10] = t * z * z + c;
        m[11] = 0;
        m[12] = 0;
        m[13] = 0;
        m[14] = 0;
        m[15] = 1;
    }

    /** result = lhs x rhs; the arrays may be the same. */
    public static void multiplyMM(double[] result, int resultOffset, double[] lhs, int lhsOffset, double[] rhs, int rhsOffset) {
        double[] r = new double[16];
        for (int col = 0; col < 4; col++) {
            for (int row = 0; row < 4; row++) {
                double sum = 0;
                for (int k = 0; k < 4; k++) {
                    sum += lhs[lhsOffset + k * 4 + row] * rhs[rhsOffset + col * 4 + k];
                }
                r[col * 4 + row] = sum;
            }
        }
        System.arraycopy(r, 0, result, resultOffset, 16);
    }

    /** result = lhs x the 4-vector; the arrays may be the same. */
    public static void multiplyMV(double[] result, int resultOffset, double[] lhs, int lhsOffset, double[] rhs, int rhsOffset) {
        double[] r = new double[4];
        for (int row = 0; row < 4; row++) {
            double sum = 0;
            for (int k = 0; k < 4; k++) {
                sum += lhs[lhsOffset + k * 4 + row] * rhs[rhsOffset + k];
            }
            r[row] = sum;
        }
        System.arraycopy(r, 0, result, resultOffset, 4);
    }

    /** False, leaving inv unchanged, if m cannot be inverted. */
    public static boolean invertM(double[] inv, int invOffset, double[] m, int mOffset) {
        double[] a = new double[16];
        System.arraycopy(m, mOffset, a, 0, 16);
        double[] r = new double[16];
        r[0] = a[5] * a[10] * a[15] - a[5] * a[11] * a[14] - a[9] * a[6] * a[15] + a[9] * a[7] * a[14] + a[13] * a[6] * a[11] - a[13] * a[7] * a[10];
        r[4] = -a[4] * a[10] * a[15] + a[4] * a[11] * a[14] + a[8] * a[6] * a[15] - a[8] * a[7] * a[14] - a[12] * a[6] * a[11] + a[12] * a[7] * a[10];
        r[8] = a[4] * a[9] * a[15] - a[4] * a[11] * a[13] - a[8] * a[5] * a[15] + a[8] * a[7] * a[13] + a[12] * a[5] * a[11] - a[12] * a[7] * a[9];
        r[12] = -a[4] * a[9] * a[14] + a[4] * a[10] * a[13] + a[8] * a[5] * a[14] - a[8] * a[6] * a[13] - a[12] * a[5] * a[10] + a[12] * a[6] * a[9];
        r[1] = -a[1] * a[10] * a[15] + a[1] * a[11] * a[14] + a[9] * a[2] * a[15] - a[9] * a[3] * a[14] - a[13] * a[2] * a[11] + a[13] * a[3] * a[10];
        r[5] = a[0] * a[10] * a[15] - a[0] * a[11] * a[14] - a[8] * a[2] * a[15] + a[8] * a[3] * a[14] + a[12] * a[2] * a[11] - a[12] * a[3] * a[10];
        r[9] = -a[0] * a[9] * a[15] + a[0] * a[11] * a[13] + a[8] * a[1] * a[15] - a[8] * a[3] * a[13] - a[12] * a[1] * a[11] + a[12] * a[3] * a[9];
        r[13] = a[0] * a[9] * a[14] - a[0] * a[10] * a[13] - a[8] * a[1] * a[14] + a[8] * a[2] * a[13] + a[12] * a[1] * a[10] - a[12] * a[2] * a[9];
        r[2] = a[1] * a[6] * a[15] - a[1] * a[7] * a[14] - a[5] * a[2] * a[15] + a[5] * a[3] * a[14] + a[13] * a[2] * a[7] - a[13] * a[3] * a[6];
        r[6] = -a[0] * a[6] * a[15] + a[0] * a[7] * a[14] + a[4] * a[2] * a[15] - a[4] * a[3] * a[14] - a[12] * a[2] * a[7] + a[12] * a[3] * a[6];
        r[10] = a[0] * a[5] * a[15] - a[0] * a[7] * a[13] - a[4] * a[1] * a[15] + a[4] * a[3] * a[13] + a[12] * a[1] * a[7] - a[12] * a[3] * a[5];
        r[14] = -a[0] * a[5] * a[14] + a[0] * a[6] * a[13] + a[4] * a[1] * a[14] - a[4] * a[2] * a[13] - a[12] * a[1] * a[6] + a[12] * a[2] * a[5];
        r[3] = -a[1] * a[6] * a[11] + a[1] * a[7] * a[10] + a[5] * a[2] * a[11] - a[5] * a[3] * a[10] - a[9] * a[2] * a[7] + a[9] * a[3] * a[6];
        r[7] = a[0] * a[6] * a[11] - a[0] * a[7] * a[10] - a[4] * a[2] * a[11] + a[4] * a[3] * a[10] + a[8] * a[2] * a[7] - a[8] * a[3] * a[6];
        r[11] = -a[0] * a[5] * a[11] + a[0] * a[7] * a[9] + a[4] * a[1] * a[11] - a[4] * a[3] * a[9] - a[8] * a[1] * a[7] + a[8] * a[3] * a[5];
        r[15] = a[0] * a[5] * a[10] - a[0] * a[6] * a[9] - a[4] * a[1] * a[10] + a[4] * a[2] * a[9] + a[8] * a[1] * a[6] - a[8] * a[2] * a[5];
        double det = a[0] * r[0] + a[1] * r[4] + a[2] * r[8] + a[3] * r[12];
        if (det == 0) {
            return false;
        }
        for (int i = 0; i < 16; i++) {
            inv[invOffset + i] = r[i] / det;
        }
        return true;
    }

    /** Window coordinates to world coordinates, as gluUnProject. */
    public static void unProject(double winX, double winY, double winZ, double[] modelview, int modelviewOffset, float[] projection, int projectionOffset,
            int[] viewport, double[] result, int resultOffset) {
        double[] proj = new double[16];
        floatToDoubleM(proj, 0, projection, projectionOffset);
        double[] inv = new double[16];
        multiplyMM(inv, 0, proj, 0, modelview, modelviewOffset);
        invertM(inv, 0, inv, 0);
        double[] v = { 2 * (winX - viewport[0]) / viewport[2] - 1, 2 * (winY - viewport[1]) / viewport[3] - 1, 2 * winZ - 1, 1 };
        multiplyMV(v, 0, inv, 0, v, 0);
        for (int i = 0; i < 3; i++) {
            result[resultOffset + i] = v[i] / v[3];
        }
    }

    /** World coordinates to window coordinates (depth in 0..1 between the planes), as gluProject. */
    public static void project(double x, double y, double z, double[] modelview, int modelviewOffset, float[] projection, int projectionOffset,
            int[] viewport, int viewportOffset, double[] result, int resultOffset) {
        double[] proj = new double[16];
        floatToDoubleM(proj, 0, projection, projectionOffset);
        double[] v = { x, y, z, 1 };
        multiplyMV(v, 0, modelview, modelviewOffset, v, 0);
        multiplyMV(v, 0, proj, 0, v, 0);
        result[resultOffset] = viewport[viewportOffset] + (v[0] / v[3] + 1) * viewport[viewportOffset + 2] / 2;
        result[resultOffset + 1] = viewport[viewportOffset + 1] + (v[1] / v[3] + 1) * viewport[viewportOffset + 3] / 2;
        result[resultOffset + 2] = (v[2] / v[3] + 1) / 2;
    }

    public static void doubleToFloatM(float[] dst, int dstOffset, double[] src, int srcOffset) {
        for (int i = 0; i < 16; i++) {
            dst[dstOffset + i] = (float) src[srcOffset + i];
        }
    }

    public static void floatToDoubleM(double[] dst, int dstOffset, float[] src, int srcOffset) {
        for (int i = 0; i < 16; i++) {
            dst[dstOffset + i] = src[srcOffset + i];
        }
    }

    public static void copyM(float[] dst, int dstOffset, float[] src, int srcOffset) {
        System.arraycopy(src, srcOffset, dst, dstOffset, 16);
    }
}
