/*
 * libgauss-algorithm: the native methods of NativeGaussManuFendaiAlgorithm (Gauss-Krueger projection
 * about a given central meridian) and NativeSphereSpaceAlgorithm (geodetic <-> space rectangular).
 * Angles are in degrees, lengths in metres; a is the semi-major axis and f the flattening.
 * Results go into the double fields x, y, z of the NativePoint passed last.
 */
#include <jni.h>
#include <math.h>

#define RAD (M_PI / 180.0)

static void put(JNIEnv *env, jobject pt, double x, double y, double z)
{
    jclass c = (*env)->GetObjectClass(env, pt);
    (*env)->SetDoubleField(env, pt, (*env)->GetFieldID(env, c, "x", "D"), x);
    (*env)->SetDoubleField(env, pt, (*env)->GetFieldID(env, c, "y", "D"), y);
    (*env)->SetDoubleField(env, pt, (*env)->GetFieldID(env, c, "z", "D"), z);
}

/* Forward: x = northing + offsetX, y = easting + 500000 + offsetY (same series as Gaosi.GaussProjCal). */
JNIEXPORT void JNICALL
Java_com_prilenix_common_coordinate_algorithm_NativeGaussManuFendaiAlgorithm_convertFromSphereToPlan(
        JNIEnv *env, jclass cls, jdouble lon, jdouble lat, jdouble a, jdouble f, jdouble cm,
        jdouble offsetX, jdouble offsetY, jobject pt)
{
    double e2 = 2 * f - f * f, mec = (1 - e2) * e2, b = lat * RAD;
    double s = sin(b), cb = cos(b), tb = tan(b);
    double n = a / sqrt(1 - e2 * s * s), t = tb * tb, c = mec * cb * cb;
    double ty = (lon - cm) * RAD * cb;
    double a0 = 1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256;
    double a1 = -3 * e2 / 8 - 3 * e2 * e2 / 32 - 45 * e2 * e2 * e2 / 1024;
    double a2 = 15 * e2 * e2 / 256 + 45 * e2 * e2 * e2 / 1024;
    double a3 = -35 * e2 * e2 * e2 / 3072;
    double m = a * (a0 * b + a1 * sin(2 * b) + a2 * sin(4 * b) + a3 * sin(6 * b));
    double ty2 = ty * ty;
    double x = m + n * tb * (ty2 / 2 + (5 - t + 9 * c + 4 * c * c) * ty2 * ty2 / 24
            + (61 - 58 * t + t * t + 600 * c - 330 * mec) * ty2 * ty2 * ty2 / 720);
    double y = n * (ty + (1 - t + c) * ty2 * ty / 6
            + (5 - 18 * t + t * t + 72 * c - 58 * mec) * ty2 * ty2 * ty / 120) + 500000;
    put(env, pt, x + offsetX, y + offsetY, 0);
}

/* Inverse: x = latitude, y = longitude, as Gaosi.GaussProjInvCal gives them. */
JNIEXPORT void JNICALL
Java_com_prilenix_common_coordinate_algorithm_NativeGaussManuFendaiAlgorithm_convertFromPlanToSphere(
        JNIEnv *env, jclass cls, jdouble px, jdouble py, jdouble a, jdouble f, jdouble cm,
        jdouble offsetX, jdouble offsetY, jobject pt)
{
    double e2 = 2 * f - f * f, ep2 = e2 / (1 - e2);
    double m0 = a * (1 - e2 / 4 - 3 * e2 * e2 / 64 - 5 * e2 * e2 * e2 / 256);
    double u = (px - offsetX) / m0;
    double n = (1 - sqrt(1 - e2)) / (1 + sqrt(1 - e2));
    double bf = u + (3 * n / 2 - 27 * n * n * n / 32) * sin(2 * u)
            + (21 * n * n / 16 - 55 * n * n * n * n / 32) * sin(4 * u)
            + (151 * n * n * n / 96) * sin(6 * u) + (1097 * n * n * n * n / 512) * sin(8 * u);
    double s = sin(bf), w = 1 - e2 * s * s;
    double c = ep2 * cos(bf) * cos(bf), t = tan(bf) * tan(bf);
    double nf = a / sqrt(w), rf = (1 - e2) * a / (w * sqrt(w));
    double d = (py - offsetY - 500000) / nf, d2 = d * d;
    double lon = cm * RAD + (d - (1 + 2 * t + c) * d2 * d / 6
            + (5 - 2 * c + 28 * t - 3 * c * c + 8 * ep2 + 24 * t * t) * d2 * d2 * d / 120) / cos(bf);
    double lat = bf - (nf * tan(bf) / rf) * (d2 / 2 - (5 + 3 * t + 10 * c - 4 * c * c - 9 * ep2) * d2 * d2 / 24
            + (61 + 90 * t + 298 * c + 45 * t * t - 256 * ep2 - 3 * c * c) * d2 * d2 * d2 / 720);
    put(env, pt, lat / RAD, lon / RAD, 0);
}

/* (B, L, H) -> x = X, y = Y, z = Z. */
JNIEXPORT void JNICALL
Java_com_prilenix_common_coordinate_algorithm_NativeSphereSpaceAlgorithm_convertFromSphereToSpace(
        JNIEnv *env, jclass cls, jdouble a, jdouble f, jdouble lat, jdouble lon, jdouble h, jobject pt)
{
    double e2 = 2 * f - f * f, b = lat * RAD, l = lon * RAD;
    double n = a / sqrt(1 - e2 * sin(b) * sin(b));
    put(env, pt, (n + h) * cos(b) * cos(l), (n + h) * cos(b) * sin(l), (n * (1 - e2) + h) * sin(b));
}

/* (X, Y, Z) -> x = L, y = B, z = H; B by fixed-point iteration. */
JNIEXPORT void JNICALL
Java_com_prilenix_common_coordinate_algorithm_NativeSphereSpaceAlgorithm_convertFromSpaceToSphere(
        JNIEnv *env, jclass cls, jdouble a, jdouble f, jdouble x, jdouble y, jdouble z, jobject pt)
{
    double e2 = 2 * f - f * f, p = sqrt(x * x + y * y);
    double b = atan2(z, p * (1 - e2)), prev, s;
    int i;
    for (i = 0; i < 50; i++) {
        prev = b;
        s = sin(b);
        b = atan2(z + e2 * a / sqrt(1 - e2 * s * s) * s, p);
        if (fabs(b - prev) < 1e-14) {
            break;
        }
    }
    s = sin(b);
    put(env, pt, atan2(y, x) / RAD, b / RAD, p * cos(b) + z * s - a * sqrt(1 - e2 * s * s));
}
