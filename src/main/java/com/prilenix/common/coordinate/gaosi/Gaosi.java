/*
 * Converts between geodetic longitude/latitude in degrees and Gauss-Krüger (transverse Mercator)
 * plane coordinates on an ellipsoid given by semi-major axis A and flattening E. Two methods
 * project forward and two invert; the Fendai pair derive the zone from the input and carry the
 * zone number in the millions of the easting. Results are written into the caller's NativePoint,
 * with x holding northing or latitude and y holding easting or longitude. The methods share no
 * state, only the PI_MUN constant.
 */
package com.prilenix.common.coordinate.gaosi;

import com.prilenix.common.coordinate.algorithm.NativePoint;

public class Gaosi {

    /**
     * X is northing and Y easting. FN and FE are removed before inverting, mirroring the Xadd and
     * Yadd that GaussProjCal adds. L is the central meridian in degrees.
     */
    public static void GaussProjInvCal(double X, double Y, NativePoint lonlat, double L, double FE, double FN, double A,
            double E) {

        L *= PI_MUN;

        // E arrives as flattening f and is turned into e² = 2f − f². Ee is then the second
        // eccentricity squared, e²/(1 − e²).
        E = E * 2 - E * E;
        double Ee = E / (1 - E);
        // m0 is A times the leading coefficient of the meridian arc series, so dividing the
        // northing by it gives the rectifying latitude u.
        double m0 = (1 - E / 4 - E * 3 * E / 64 - E * 5 * E * E / 256) * A;
        // calculat u
        double u = (X - FN - 0) / m0;
        // Calculat Bf
        double n = (1 - Math.sqrt(1 - E)) / (1 + Math.sqrt(1 - E));
        // This series turns u into the footpoint latitude u0, the latitude whose meridian arc
        // equals X − FN.
        double u0 = u + (3 * n / 2 - 27 * n * n * n / 32) * Math.sin(2 * u) + (21 * n * n / 16 - 55 * n * n * n * n / 32) * Math.sin(4 * u)
                + (151 * n * n * n / 96) * Math.sin(6 * u) + (1097 * n * n * n * n / 512) * Math.sin(8 * u);
        double C0 = Ee * Math.cos(u0) * Math.cos(u0);
        double Tf = Math.tan(u0) * Math.tan(u0);
        // W is the prime-vertical radius of curvature at u0.
        double W = A / Math.sqrt(1 - Math.sin(u0) * E * Math.sin(u0));
        // r is the meridian radius (1 − e²)A / (1 − e² sin²u0)^1.5, written as the square root of
        // a cubed product.
        double r = (1 - E) * A / Math.sqrt(((1 - Math.sin(u0) * E * Math.sin(u0)) * (1 - Math.sin(u0) * E * Math.sin(u0)))
                * (1 - E * Math.sin(u0) * Math.sin(u0)));
        // The easting is normalised by W after removing FE and the 500000 false easting. For
        // example, Y = 500000 with FE = 0 gives D = 0, so L0 = L and Bf = u0.
        double D = (Y - FE - 500000) / W;
        double L0 = L + (D - (2 * Tf + 1 + C0) * D * D * D / 6 + (5 - 2 * C0 + 28 * Tf - 3 * C0 * C0 + 8 * Ee + 24 * Tf * Tf)
                * D * D * D * D * D / 120) / Math.cos(u0);
        double Bf = u0
                - (W * Math.tan(u0) / r)
                * (D * D / 2 - (5 + 3 * Tf + 10 * C0 - 4 * C0 * C0 - 9 * Ee) * D * D * D * D / 24 + (61 + 90 * Tf + 298 * C0 + 45 * Tf * Tf - 256 * Ee - 3 * C0 * C0)
                        * D * D * D * D * D * D / 720);
        // Longitude goes into y and latitude into x, both converted back to degrees.
        lonlat.y = (L0 / PI_MUN);
        lonlat.x = (Bf / PI_MUN);
    }

    /*
     * 形参：经度lon 纬度dat 点的结构体tyPoint附加中央子午线L 附加北偏移Xadd 附加东偏移Yadd 参考椭球长半轴A 椭球扁率E 返回映射好的高斯平面坐标
     */
    public static void GaussProjCal(double lon, double dat, NativePoint tyPoint, double L, double Xadd, double Yadd, double A, double E) {

        // Only the latitude is converted to radians here; the longitude difference is converted
        // inside TY.
        dat = dat * PI_MUN;
        double Ee = E * 2 - E * E;// 椭球e^2
        double meC = Ee / (1 - Ee);
        // m is the prime-vertical radius of curvature at the given latitude.
        double m = A / Math.sqrt(1 - Math.sin(dat) * Ee * Math.sin(dat));
        double T = Math.tan(dat) * Math.tan(dat);
        double C = Math.cos(dat) * meC * Math.cos(dat);
        // TY is the longitude offset from the central meridian, in radians, scaled by
        // cos(latitude). When lon equals L, TY is 0, so x = M + Xadd and y = 500000 + Yadd.
        double TY = (lon * PI_MUN - L * PI_MUN) * Math.cos(dat);
        // a0 to a3 are the series coefficients for the meridian arc length M, measured from the
        // equator to the given latitude.
        double a0 = 1 - Ee / 4 - 3 * Ee * Ee / 64 - 5 * Ee * Ee * Ee / 256;
        double a1 = -3 * Ee / 8 + -3 * Ee * Ee / 32 + -45 * Ee * Ee * Ee / 1024;
        double a2 = 15 * Ee * Ee / 256 + 45 * Ee * Ee * Ee / 1024;
        double a3 = -35 * Ee * Ee * Ee / 3072;
        double M = A * (a0 * dat + a1 * Math.sin(2 * dat) + a2 * Math.sin(4 * dat) + a3 * Math.sin(6 * dat));

        // The northing is the meridian arc plus even powers of TY, then shifted by Xadd.
        tyPoint.x = M + m * Math.tan(dat) * (TY * TY / 2 + (5 - T + 9 * C + 4 * C * C) * TY * TY * TY * TY / 24 + (61 - 58 * T + T * T + 600 * C - 330 * meC) * TY * TY * TY
                * TY * TY * TY / 720)
                + 0 + Xadd;

        // The easting uses odd powers of TY times m, plus the 500000 false easting and Yadd.
        tyPoint.y = (TY + (1 - T + C) * TY * TY * TY / 6 + (5 - 18 * T + T * T + 72 * C - 58 * meC) * TY * TY * TY * TY * TY / 120) * m + 500000
                + Yadd;
    }

    /*
     * 高斯分带投影反算 经纬度，此处强制中央经度
     */
    public static void GaussProjInvCalFendai(double X, double Y, NativePoint lonlat, double L, double FE, double FN, double A, double E) {

        // The zone number is read from the millions of the easting after removing FE. For example,
        // Y = 20345000 with FE = 0 gives l = 20.
        int l = (int) ((Y - FE) / 1000000);// 获取带号

        // L comes in as the zone width and leaves as the central meridian; width 6 with zone 38
        // gives 37·6 + 3 = 225 degrees, width 3 with zone 39 gives 39·3 = 117 (3° zones start at 1.5°).
        L = (L == 3 ? L / 2 : 0) + (l - 1) * L + L / 2;// 强制中央经度
        L *= PI_MUN;

        // From here the ellipsoid setup and footpoint series are the same as GaussProjInvCal. Only
        // the easting reduction in D differs.
        E = E * 2 - E * E;
        double Ee = E / (1 - E);
        double m0 = (1 - E / 4 - E * 3 * E / 64 - E * 5 * E * E / 256) * A;
        // calculat u
        double u = (X - FN - 0) / m0;
        // Calculat Bf
        double n = (1 - Math.sqrt(1 - E)) / (1 + Math.sqrt(1 - E));
        double u0 = u + (3 * n / 2 - 27 * n * n * n / 32) * Math.sin(2 * u) + (21 * n * n / 16 - 55 * n * n * n * n / 32) * Math.sin(4 * u)
                + (151 * n * n * n / 96) * Math.sin(6 * u) + (1097 * n * n * n * n / 512) * Math.sin(8 * u);
        double C0 = Ee * Math.cos(u0) * Math.cos(u0);
        double Tf = Math.tan(u0) * Math.tan(u0);
        double W = A / Math.sqrt(1 - Math.sin(u0) * E * Math.sin(u0));
        double r = (1 - E) * A / Math.sqrt(((1 - Math.sin(u0) * E * Math.sin(u0)) * (1 - Math.sin(u0) * E * Math.sin(u0)))
                * (1 - E * Math.sin(u0) * Math.sin(u0)));
        // Both the zone prefix and the 500000 false easting are stripped. That leaves the offset
        // from the forced central meridian.
        double D = (Y - FE - (l * 1000000L + 500000L)) / W;
        double L0 = L + (D - (2 * Tf + 1 + C0) * D * D * D / 6 + (5 - 2 * C0 + 28 * Tf - 3 * C0 * C0 + 8 * Ee + 24 * Tf * Tf)
                * D * D * D * D * D / 120) / Math.cos(u0);
        double Bf = u0
                - (W * Math.tan(u0) / r)
                * (D * D / 2 - (5 + 3 * Tf + 10 * C0 - 4 * C0 * C0 - 9 * Ee) * D * D * D * D / 24 + (61 + 90 * Tf + 298 * C0 + 45 * Tf * Tf - 256 * Ee - 3 * C0 * C0)
                        * D * D * D * D * D * D / 720);
        lonlat.y = (L0 / PI_MUN);
        lonlat.x = (Bf / PI_MUN);
    }

    /*
     * 高斯分带投影，此处强制中央经度 形参：经度lon 纬度dat 点的结构体tyPoint附加中央子午线L 附加北偏移Xadd 附加东偏移Yadd 参考椭球长半轴A 椭球扁率E
     * 返回映射好的高斯平面坐标
     */
    public static void GaussProjCalFendai(double lon, double dat, NativePoint tyPoint, double L, double Xadd, double Yadd, double A, double E) {

        // The zone index truncates toward zero, so a longitude of 117 with width 6 gives 19 and a
        // central meridian of 19·6 + 3 = 117. 3° zones start at 1.5°, so their meridians are
        // multiples of 3: 116.4 gives index 38 and 1.5 + 38·3 + 1.5 = 117.
        double start = L == 3 ? L / 2 : 0;
        // In this method L is a zone width, not a meridian, and l is a 0-based zone index.
        int l = (int) ((lon - start) / L); // 获取带号

        dat = dat * PI_MUN;
        double Ee = E * 2 - E * E;// 椭球e^2
        double meC = Ee / (1 - Ee);
        double m = A / Math.sqrt(1 - Math.sin(dat) * Ee * Math.sin(dat));
        double T = Math.tan(dat) * Math.tan(dat);
        double C = Math.cos(dat) * meC * Math.cos(dat);
        // The caller's longitude is measured from the zone's own central meridian, start + l·L +
        // L/2.
        double TY = (lon * PI_MUN - (start + l * L + L / 2) * PI_MUN) * Math.cos(dat);
        double a0 = 1 - Ee / 4 - 3 * Ee * Ee / 64 - 5 * Ee * Ee * Ee / 256;
        double a1 = -3 * Ee / 8 + -3 * Ee * Ee / 32 + -45 * Ee * Ee * Ee / 1024;
        double a2 = 15 * Ee * Ee / 256 + 45 * Ee * Ee * Ee / 1024;
        double a3 = -35 * Ee * Ee * Ee / 3072;
        double M = A * (a0 * dat + a1 * Math.sin(2 * dat) + a2 * Math.sin(4 * dat) + a3 * Math.sin(6 * dat));

        tyPoint.x = M + m * Math.tan(dat) * (TY * TY / 2 + (5 - T + 9 * C + 4 * C * C) * TY * TY * TY * TY / 24 + (61 - 58 * T + T * T + 600 * C - 330 * meC) * TY * TY * TY
                * TY * TY * TY / 720)
                + 0 + Xadd;

        // The easting carries the 1-based zone number l + 1 in its millions. For lon 117 with
        // width 6, l = 19 and the prefix is 20500000. GaussProjInvCalFendai reads 20 back and
        // rebuilds the 117° meridian.
        tyPoint.y = (TY + (1 - T + C) * TY * TY * TY / 6 + (5 - 18 * T + T * T + 72 * C - 58 * meC) * TY * TY * TY * TY * TY / 120) * m + ((l + 1) * 1000000L + 500000L) + Yadd;
    }

    /**
     * Multiplying by this factor turns degrees into radians; dividing turns radians back into
     * degrees.
     */
    private static final double PI_MUN = 0.0174532925199433;
}
