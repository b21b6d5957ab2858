/*
 * Static surveying calculations on a wrapping grid. zysjisuan projects a point from a distance and
 * an azimuth and passes it to CoordinateHolder's static setters. nysjisuan and nysjisuan2 go the
 * other way, from two points to a distance and an azimuth in [0, 6000). The higher-level routines
 * combine these with sine-rule triangle solving and the fshi/quzheng wrapping helpers. Results
 * also land in the public static fields, so each call overwrites what an earlier call left there.
 */
package com.dorsano.paobing;

import java.math.BigDecimal;

// Angles are in mils (6000 per full circle); coordinates wrap around at 100000.
public class Jisuan {

    /**
     * bZb is the object zysjisuan returns on every call. The computed coordinates themselves go to
     * CoordinateHolder's static setters.
     */
    public static CoordinateHolder bZb = new CoordinateHolder(0.0, 0.0);
    /**
     * cZb is reassigned by zljhcg and returned as it stands by ldhfjhjisuan.
     */
    public static CoordinateHolder cZb = new CoordinateHolder(0.0, 0.0);
    /**
     * gcsZb is reassigned by bzjxfzllcjisuan.
     */
    public static CoordinateHolder gcsZb = new CoordinateHolder(0.0, 0.0);
    public static CoordinateHolder mbZb = new CoordinateHolder(0.0, 0.0);
    /**
     * abzbfwj and dab hold the azimuth and distance from the last inverse calculation. xcz and ycz
     * hold the last x and y offsets, which both the forward and the inverse routines write.
     */
    public static double abzbfwj;
    public static double xcz;
    public static double ycz;
    public static double dab;
    public static double angleA;
    public static double angleB;
    /**
     * angleC, sideBC and sideAC are overwritten by sjbcjisuan. angleC is also written by zljhcg,
     * and sideAC by bzjxfzllcjisuan.
     */
    public static double angleC;
    public static double sideBC;
    public static double sideAC;
    /**
     * sgjl, gmjl and gmzbfwj keep intermediate results after bzjxfzllcjisuan and zljhcg return.
     */
    public static double sgjl;
    public static double gmjl;
    public static double gmzbfwj;
    public static double gcszbx;
    public static double gcszby;

    // Wraps an angle into the range [0, 3000)
    public static double fshi(double angle) {
        if (angle < 0) {
            angle += 3000;
            if (angle < 0) {
                return fshi(angle);
            }
        }
        if (angle < 3000) {
            return angle;
        } else {
            angle = angle - 3000;
            return angle >= 3000 ? fshi(angle) : angle;
        }
    }

    // Wraps an angle into the range [0, 6000)
    public static double quzheng(double angle) {
        // Same stepwise wrapping over a full circle, used for azimuths: -100 becomes 5900 and 6500
        // becomes 500.
        if (angle < 0) {
            angle += 6000;
            if (angle < 0) {
                return quzheng(angle);
            }
        }
        if (angle < 6000) {
            return angle;
        } else {
            angle = angle - 6000;
            return angle >= 6000 ? quzheng(angle) : angle;
        }
    }

    /**
     * Forward calculation: x uses cos and y uses sin of azimuth·π/3000, so azimuth 0 points along
     * +x and 1500 along +y. A coordinate that crosses the grid edge is shifted by 100000 once; for
     * example, x 99000 moved 2000 at azimuth 0 gives 1000. Callers in this class read the point
     * back with CoordinateHolder.getX/getY.
     */
    public static CoordinateHolder zysjisuan(double x, double y, double distance, double azimuth) {
        double radians = Math.PI * azimuth / 3000;
        xcz = distance * Math.cos(radians);
        if (xcz + x < 0) {
            CoordinateHolder.setX(xcz + x + 100000);
        } else if (xcz + x >= 100000) {
            CoordinateHolder.setX(xcz + x - 100000);
        } else {
            CoordinateHolder.setX(xcz + x);
        }
        ycz = distance * Math.sin(radians);
        if (ycz + y < 0) {
            CoordinateHolder.setY(ycz + y + 100000);
        } else if (ycz + y >= 100000) {
            CoordinateHolder.setY(ycz + y - 100000);
        } else {
            CoordinateHolder.setY(ycz + y);
        }
        return bZb;
    }

    /**
     * Inverse calculation. A raw difference beyond ±90000 is treated as having crossed the wrap:
     * start 99500 to end 500 gives dx -99000, which is corrected to +1000. Writes xcz, ycz, dab
     * and abzbfwj and returns nothing.
     */
    public static void nysjisuan(double startX, double startY, double endX, double endY) {
        double dx = endX - startX;
        if (dx > 90000) {
            xcz = dx - 100000;
        } else if (dx < -90000) {
            xcz = dx + 100000;
        } else {
            xcz = dx;
        }
        double dy = endY - startY;
        if (dy > 90000) {
            ycz = dy - 100000;
        } else if (dy < -90000) {
            ycz = dy + 100000;
        } else {
            ycz = dy;
        }
        dab = Math.sqrt(Math.pow(xcz, 2) + Math.pow(ycz, 2));
        // atan covers only a half circle, so the signs of the offsets pick the correction. For
        // offset (-100, 100), atan(-1) is -750 mils, plus 3000 gives 2250. Offsets on an axis get
        // fixed values. When both offsets are zero no branch runs, and abzbfwj keeps the previous
        // value.
        if (xcz > 0 && ycz > 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI;
        } else if (xcz < 0 && ycz > 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI + 3000;
        } else if (xcz < 0 && ycz < 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI + 3000;
        } else if (xcz > 0 && ycz < 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI + 6000;
        } else if (xcz == 0 && ycz > 0) {
            abzbfwj = 1500;
        } else if (xcz == 0 && ycz < 0) {
            abzbfwj = 4500;
        } else if (xcz > 0 && ycz == 0) {
            abzbfwj = 0;
        } else if (xcz < 0 && ycz == 0) {
            abzbfwj = 3000;
        }
    }

    /**
     * Same inverse calculation as nysjisuan, also updating the shared fields, but it returns
     * {distance, azimuth}. In the fourth quadrant 6000 is added to the negative atan, so offset
     * (100, -100) gives -750 + 6000 = 5250.
     */
    public static double[] nysjisuan2(double startX, double startY, double endX, double endY) {
        double[] result = new double[2];
        double dx = endX - startX;
        if (dx > 90000) {
            xcz = dx - 100000;
        } else if (dx < -90000) {
            xcz = dx + 100000;
        } else {
            xcz = dx;
        }
        double dy = endY - startY;
        if (dy > 90000) {
            ycz = dy - 100000;
        } else if (dy < -90000) {
            ycz = dy + 100000;
        } else {
            ycz = dy;
        }
        dab = Math.sqrt(Math.pow(xcz, 2) + Math.pow(ycz, 2));
        if (xcz > 0 && ycz > 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI;
            result[0] = dab;
            result[1] = abzbfwj;
        } else if (xcz < 0 && ycz > 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI + 3000;
            result[0] = dab;
            result[1] = abzbfwj;
        } else if (xcz < 0 && ycz < 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI + 3000;
            result[0] = dab;
            result[1] = abzbfwj;
        } else if (xcz > 0 && ycz < 0) {
            abzbfwj = 3000 * Math.atan(ycz / xcz) / Math.PI + 6000;
            result[0] = dab;
            result[1] = abzbfwj;
        } else if (xcz == 0 && ycz > 0) {
            abzbfwj = 1500;
            result[0] = dab;
            result[1] = abzbfwj;
        } else if (xcz == 0 && ycz < 0) {
            abzbfwj = 4500;
            result[0] = dab;
            result[1] = abzbfwj;
        } else if (!(xcz <= 0) && ycz == 0) {
            abzbfwj = 0;
            result[0] = dab;
            result[1] = abzbfwj;
        } else if (xcz < 0 && ycz == 0) {
            abzbfwj = 3000;
            result[0] = dab;
            result[1] = abzbfwj;
        } else {
            result[0] = dab;
            result[1] = abzbfwj;
        }
        return result;
    }

    /**
     * Sine rule on triangle ABC: the third angle is the half circle 3000 minus the other two, and
     * each side is AB/sin C times the sine of its opposite angle. With A = B = 1000 and AB = 10, C
     * is 1000 and both sides come out 10. sideBC is only stored; sideAC is returned. If A + B is 0
     * or 3000, sin C is zero.
     */
    public static double sjbcjisuan(double angleA, double angleB, double sideAB) {
        angleC = 3000 - angleA - angleB;
        sideBC = sideAB / Math.sin(angleC * Math.PI / 3000) * Math.sin(angleA * Math.PI / 3000);
        sideAC = sideAB / Math.sin(angleC * Math.PI / 3000) * Math.sin(angleB * Math.PI / 3000);
        return sideAC;
    }

    /**
     * Locates a point from the primary position. The two sighting angles are measured against the
     * reference azimuth, the sine rule gives the range gmjl = sin B · distance / sin C, and the
     * point is projected along gmzbfwj. Results are left in angleB, angleC, gmjl, gmzbfwj and cZb.
     */
    public static void zljhcg(double primaryX, double primaryY, double primaryAzimuth,
            double referenceAzimuth, double distance, double targetAzimuth, double observedAzimuth) {
        double adjustedTarget, adjustedObserved;
        // Whether the reference azimuth is in the second half of the circle decides which
        // direction plays the target role. angleC uses the unswapped pair, and fshi keeps it in
        // [0, 3000) either way.
        if (referenceAzimuth >= 3000) {
            adjustedTarget = targetAzimuth;
            adjustedObserved = observedAzimuth;
        } else {
            adjustedTarget = observedAzimuth;
            adjustedObserved = targetAzimuth;
        }
        angleB = fshi(adjustedObserved - referenceAzimuth);
        angleC = fshi(targetAzimuth - observedAzimuth);
        gmjl = Math.sin(angleB * Math.PI / 3000) * distance / Math.sin(angleC * Math.PI / 3000);
        // Adding 3000 reverses the direction before the chosen angle is subtracted: primaryAzimuth
        // 1000 with adjustedTarget 500 gives 3500.
        gmzbfwj = quzheng(3000 + primaryAzimuth - adjustedTarget);
        cZb = zysjisuan(primaryX, primaryY, gmjl, gmzbfwj);
    }

    /**
     * Height from a slope. Flag 1 returns sin(slope)·distance + primaryHeight + facilityHeight −
     * areaHeight, flag 0 returns areaHeight + primaryHeight − sin(slope)·distance −
     * facilityHeight, and any other flag returns 0. With slope 0 the sine term drops out, so flag
     * 1 with heights 100, 2 and 30 gives 72.
     */
    public static double ddgcjisuan(int flag, double primaryHeight, double distance,
            double slopeAngle, double facilityHeight, double areaHeight) {
        double result = flag == 1
                ? Math.sin(slopeAngle * Math.PI / 3000) * distance + primaryHeight + facilityHeight - areaHeight
                : 0;
        return flag == 0
                ? areaHeight + (primaryHeight - Math.sin(slopeAngle * Math.PI / 3000) * distance - facilityHeight)
                : result;
    }

    /**
     * new BigDecimal(double) keeps the exact binary value, and HALF_UP acts on it. 0.05 is stored
     * slightly above and rounds to 0.1, while 0.15 is stored slightly below and also rounds to
     * 0.1. NaN or infinity makes the constructor throw NumberFormatException.
     */
    public static double roundToOneDecimal(double value) {
        BigDecimal decimal = new BigDecimal(value);
        return decimal.setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Solves two linked triangles. sgjl comes from the base length by the sine rule, divided by
     * the smaller of two sines measured from the reference angle. sideAC then scales sgjl by a
     * sine ratio built from the third and fourth angles. The point is projected from the base
     * along quzheng(azimuth − adjustedInverted), and gmzbfwj keeps the opposite offset, so the two
     * add to 0 or 6000.
     */
    public static void bzjxfzllcjisuan(double baseLength, double referenceAngle, double azimuth, double baseX,
            double baseY, double firstAngle, double secondAngle, double thirdAngle, double fourthAngle) {
        double adjustedInverted, adjustedTarget;
        // A reference angle in the second half of the circle swaps the roles of the third and
        // fourth angles. The sine divisor below uses them unswapped.
        if (referenceAngle >= 3000) {
            adjustedInverted = thirdAngle;
            adjustedTarget = fourthAngle;
        } else {
            adjustedTarget = thirdAngle;
            adjustedInverted = fourthAngle;
        }
        sgjl = Math.sin(fshi(firstAngle - secondAngle) * Math.PI / 3000) * baseLength
                / Math.min(Math.sin(fshi(referenceAngle - firstAngle) * Math.PI / 3000),
                Math.sin(fshi(referenceAngle - secondAngle) * Math.PI / 3000));
        sideAC = sgjl * Math.sin(fshi(adjustedTarget - referenceAngle) * Math.PI / 3000)
                / Math.sin(fshi(thirdAngle - fourthAngle) * Math.PI / 3000);
        double azimuthResult = quzheng(azimuth - adjustedInverted);
        gmzbfwj = quzheng(adjustedInverted - azimuth);
        gcsZb = zysjisuan(baseX, baseY, sideAC, azimuthResult);
    }

    /**
     * The start-to-end azimuth is reversed by 3000 to give the direction seen from the end. The
     * sine rule, with both target angles offset by the reference azimuth, then gives the range
     * from the start, and the point is projected along quzheng(targetX + 3000 + referenceAzimuth).
     * The returned object is the cZb field as it stands.
     */
    public static CoordinateHolder ldhfjhjisuan(double startX, double startY, double endX, double endY,
            double targetX, double targetY, double referenceAzimuth) {
        double[] result = new double[2];
        result = nysjisuan2(startX, startY, endX, endY);
        double azimuth1 = quzheng(result[1] + 3000);
        double distance = result[0];
        zysjisuan(startX, startY,
                Math.sin(fshi(azimuth1 - quzheng(targetY + referenceAzimuth + 3000)) * Math.PI / 3000) * distance
                        / Math.sin(fshi(targetX - targetY) * Math.PI / 3000),
                quzheng(targetX + 3000 + referenceAzimuth));
        return cZb;
    }

    /**
     * Follows three legs in turn. Each leg's azimuth is the previous one reversed by 3000 and
     * turned by its angle: added when its flag is 1, subtracted otherwise. Azimuth 1000 with flag1
     * 1 and angle1 500 gives a first leg at 4500. Each leg starts from CoordinateHolder.getX/getY,
     * so the second and third continue from the previous leg's end. The return value is the holder
     * built from startX and startY.
     */
    public static CoordinateHolder zkdxjisuan(double azimuth, double startX, double startY,
            int flag1, int flag2, int flag3, double angle1, double angle2, double angle3,
            double distance1, double distance2, double distance3) {
        CoordinateHolder startPoint = new CoordinateHolder(startX, startY);
        double intermediateAzimuth;
        if (flag1 == 1) {
            intermediateAzimuth = quzheng(azimuth + angle1 + 3000);
            zysjisuan(CoordinateHolder.getX(), CoordinateHolder.getY(), distance1, intermediateAzimuth);
        } else {
            intermediateAzimuth = quzheng(azimuth - angle1 + 3000);
            zysjisuan(CoordinateHolder.getX(), CoordinateHolder.getY(), distance1, intermediateAzimuth);
        }
        if (flag2 == 1) {
            intermediateAzimuth = quzheng(intermediateAzimuth + angle2 + 3000);
            zysjisuan(CoordinateHolder.getX(), CoordinateHolder.getY(), distance2, intermediateAzimuth);
        } else {
            intermediateAzimuth = quzheng(intermediateAzimuth - angle2 + 3000);
            zysjisuan(CoordinateHolder.getX(), CoordinateHolder.getY(), distance2, intermediateAzimuth);
        }
        if (flag3 == 1) {
            intermediateAzimuth = quzheng(intermediateAzimuth + angle3 + 3000);
            zysjisuan(CoordinateHolder.getX(), CoordinateHolder.getY(), distance3, intermediateAzimuth);
        } else {
            intermediateAzimuth = quzheng(intermediateAzimuth - angle3 + 3000);
            zysjisuan(CoordinateHolder.getX(), CoordinateHolder.getY(), distance3, intermediateAzimuth);
        }
        return startPoint;
    }

    /**
     * The sine rule on the triangle of base, primary point and target gives the range from the
     * base: baseDistance · sin(adjustedTarget) / sin(adjustedReference). The target is projected
     * from the base along the reversed azimuth minus targetAzimuth. The inverse from the start
     * point to it is returned as {distance, azimuth}. Equal targetAzimuth and referenceAzimuth
     * make the divisor sine zero.
     */
    public static double[] jyfsg(double azimuth, double startX, double startY,
            double baseX, double baseY, double primaryX, double primaryY,
            double targetAzimuth, double referenceAzimuth) {
        double[] distanceAndAzimuth = nysjisuan2(baseX, baseY, primaryX, primaryY);
        double baseDistance = distanceAndAzimuth[0];
        // Not wrapped here; each use goes through fshi or quzheng.
        double baseAzimuth = azimuth + 3000;
        double adjustedTarget = fshi(baseAzimuth - referenceAzimuth - distanceAndAzimuth[1]);
        double adjustedReference = fshi(targetAzimuth - referenceAzimuth);
        double observedAzimuth = quzheng(baseAzimuth - targetAzimuth);
        double observedDistance = baseDistance * Math.sin(adjustedTarget * Math.PI / 3000) / Math.sin(adjustedReference * Math.PI / 3000);
        zysjisuan(baseX, baseY, observedDistance, observedAzimuth);
        distanceAndAzimuth = nysjisuan2(startX, startY, CoordinateHolder.getX(), CoordinateHolder.getY());
        return distanceAndAzimuth;
    }

    /**
     * Projects the target from the base at the given distance, along the reversed reference
     * azimuth minus the given azimuth. It then returns the inverse from the primary point to that
     * target as {distance, azimuth}. Reference 1000 and azimuth 500 give a projection azimuth of
     * quzheng(4000 − 500) = 3500.
     */
    public static double[] jyfdg(double referenceAzimuth, double primaryX, double primaryY,
            double baseX, double baseY, double distance, double azimuth) {
        double targetDistance = distance;
        double targetAzimuth = azimuth;
        double baseAzimuth = referenceAzimuth + 3000;
        double observedAzimuth = quzheng(baseAzimuth - targetAzimuth);
        zysjisuan(baseX, baseY, targetDistance, observedAzimuth);
        double[] distanceAndAzimuth = nysjisuan2(primaryX, primaryY, CoordinateHolder.getX(), CoordinateHolder.getY());
        return distanceAndAzimuth;
    }
}
