/*
 * Builds a half-hipped roof over a four-cornered footprint and answers height queries on it.
 * calculateRoof reads four corners and reorders them so the ridge runs along the requested side.
 * It then fills the inherited lines and polygons arrays with the ridge, four hips, two side faces
 * and two hip triangles. It also stores corners, edge vectors and lengths in fields that
 * calculateRoofPointHeight reads, so calculateRoof must run first; before that, tri1 is null and a
 * height query fails.
 */
package com.renvinor.roofs;

import com.renvinor.components.Vector;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.LineString;
import com.vividsolutions.jts.geom.LinearRing;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;

public class HalfHippedRoof extends Roof {
    private static final float HIP_HEIGHT_RATIO = 0.5f;
    /**
     * Fraction passed to getPointBetween2D when placing each ridge end between the footprint
     * centre and an end-edge midpoint; it fixes rLength and, through it, triLength.
     */
    private static final float HIP_RATIO = 0.55f;

    /**
     * Copies of the two hip triangles, cloned from the polygons array, used only for containment
     * tests in calculateRoofPointHeight.
     */
    private Polygon tri1;
    private Polygon tri2;

    private Vector c1Point;
    private Vector c2Point;
    private Vector c3Point;
    private Vector c4Point;

    private Vector r1Point;
    private Vector r2Point;

    /**
     * End-edge directions c1→c2 and c3→c4, used with the cross product to measure a point's
     * distance to those edges.
     */
    private Vector e1Vec;
    private Vector e3Vec;
    private Vector rVec;

    /**
     * e1VecLength is the end-edge width and divides the cross products; halfCrossLength is half of
     * it, the run from the ridge to a side eave.
     */
    private double e1VecLength;
    private double rLength;
    private double triLength;
    private double halfCrossLength;

    public HalfHippedRoof(float roofHeight, boolean alongLongSide) {
        super(roofHeight, alongLongSide);
    }

    @Override
    public void calculateRoof(Geometry poly) {
        // 1. Get coordinates
        Coordinate[] coords = poly.getCoordinates();
        // Only the first four coordinates are read, so a closed ring's repeated fifth point is
        // ignored and fewer than four points throw ArrayIndexOutOfBoundsException.
        c1Point = new Vector(coords[0].x, coords[0].y);
        c2Point = new Vector(coords[1].x, coords[1].y);
        c3Point = new Vector(coords[2].x, coords[2].y);
        c4Point = new Vector(coords[3].x, coords[3].y);

        // 2. Get base side lengths
        double distC1C2 = c1Point.getDistanceFromPoint2D(c2Point);
        double distC2C3 = c2Point.getDistanceFromPoint2D(c3Point);

        // rotate points so that the ridge runs along the requested side
        if (distC1C2 > distC2C3 && alongLongSide || distC1C2 < distC2C3 && !alongLongSide) {
            Vector swapPoint = c4Point;
            c4Point = c3Point;
            c3Point = c2Point;
            c2Point = c1Point;
            c1Point = swapPoint;
            double swapValue = distC1C2;
            distC1C2 = distC2C3;
            distC2C3 = swapValue;
        }

        // edges e1 and e3
        e1Vec = c2Point.getSubtracted2D(c1Point);
        e3Vec = c4Point.getSubtracted2D(c3Point);

        // save e1 length
        e1VecLength = distC1C2;

        // 4. Get the ridge line (2 points)
        Vector C1C2 = c1Point.getPointBetween2D(c2Point, 0.5f);
        Vector C3C4 = c3Point.getPointBetween2D(c4Point, 0.5f);
        Vector Cmiddle = C1C2.getPointBetween2D(C3C4, 0.5f);

        r1Point = Cmiddle.getPointBetween2D(C1C2, HIP_RATIO);
        r2Point = Cmiddle.getPointBetween2D(C3C4, HIP_RATIO);

        // vector of R
        rVec = r2Point.getSubtracted2D(r1Point);

        // save R length
        rLength = r1Point.getDistanceFromPoint2D(r2Point);

        // 5. Calculate center line length of the side roofs
        triLength = (distC2C3 - rLength) / 2;
        halfCrossLength = e1VecLength / 2;

        // 6. Calculate A and B points on the side of the roofs
        Vector A1 = c1Point.getPointBetween2D(C1C2, 0.5f);
        Vector A2 = C1C2.getPointBetween2D(c2Point, 0.5f);
        Vector B1 = c3Point.getPointBetween2D(C3C4, 0.5f);
        Vector B2 = C3C4.getPointBetween2D(c4Point, 0.5f);

        // 7. Save roof components
        lines = new LineString[5];
        lines[0] = new LineString(new CoordinateArraySequence(new Coordinate[] {
                new Coordinate(r1Point.x, r1Point.y), new Coordinate(r2Point.x, r2Point.y)}), geoFac);
        lines[1] = new LineString(new CoordinateArraySequence(new Coordinate[] {
                new Coordinate(r1Point.x, r1Point.y), new Coordinate(A1.x, A1.y)}), geoFac);
        lines[2] = new LineString(new CoordinateArraySequence(new Coordinate[] {
                new Coordinate(r1Point.x, r1Point.y), new Coordinate(A2.x, A2.y)}), geoFac);
        lines[3] = new LineString(new CoordinateArraySequence(new Coordinate[] {
                new Coordinate(r2Point.x, r2Point.y), new Coordinate(B1.x, B1.y)}), geoFac);
        lines[4] = new LineString(new CoordinateArraySequence(new Coordinate[] {
                new Coordinate(r2Point.x, r2Point.y), new Coordinate(B2.x, B2.y)}), geoFac);

        // Each ring repeats its first coordinate because a JTS LinearRing must be closed. Polygons
        // 0 and 1 are the side faces on either side of the ridge, and 2 and 3 are the hip
        // triangles.
        polygons = new Polygon[4];
        Coordinate[] polyCoords = new Coordinate[7];
        polyCoords[0] = new Coordinate(c1Point.x, c1Point.y);
        polyCoords[1] = new Coordinate(A1.x, A1.y);
        polyCoords[2] = new Coordinate(r1Point.x, r1Point.y);
        polyCoords[3] = new Coordinate(r2Point.x, r2Point.y);
        polyCoords[4] = new Coordinate(B2.x, B2.y);
        polyCoords[5] = new Coordinate(c4Point.x, c4Point.y);
        polyCoords[6] = new Coordinate(polyCoords[0]);

        polygons[0] = new Polygon(new LinearRing(
                new CoordinateArraySequence(polyCoords), geoFac), null, geoFac);

        polyCoords = new Coordinate[7];
        polyCoords[0] = new Coordinate(r1Point.x, r1Point.y);
        polyCoords[1] = new Coordinate(A2.x, A2.y);
        polyCoords[2] = new Coordinate(c2Point.x, c2Point.y);
        polyCoords[3] = new Coordinate(c3Point.x, c3Point.y);
        polyCoords[4] = new Coordinate(B1.x, B1.y);
        polyCoords[5] = new Coordinate(r2Point.x, r2Point.y);
        polyCoords[6] = new Coordinate(polyCoords[0]);

        polygons[1] = new Polygon(new LinearRing(
                new CoordinateArraySequence(polyCoords), geoFac), null, geoFac);

        polyCoords = new Coordinate[4];
        polyCoords[0] = new Coordinate(A1.x, A1.y);
        polyCoords[1] = new Coordinate(r1Point.x, r1Point.y);
        polyCoords[2] = new Coordinate(A2.x, A2.y);
        polyCoords[3] = new Coordinate(polyCoords[0]);

        polygons[2] = new Polygon(new LinearRing(
                new CoordinateArraySequence(polyCoords), geoFac), null, geoFac);

        tri1 = (Polygon) polygons[2].clone();

        polyCoords = new Coordinate[4];
        polyCoords[0] = new Coordinate(B1.x, B1.y);
        polyCoords[1] = new Coordinate(r2Point.x, r2Point.y);
        polyCoords[2] = new Coordinate(B2.x, B2.y);
        polyCoords[3] = new Coordinate(polyCoords[0]);

        polygons[3] = new Polygon(new LinearRing(
                new CoordinateArraySequence(polyCoords), geoFac), null, geoFac);

        tri2 = (Polygon) polygons[3].clone();
    }

    @Override
    public double calculateRoofPointHeight(double x, double y) {
        // is the point in triangle 1?
        Point p = new Point(new CoordinateArraySequence(
                new Coordinate[] {
                        new Coordinate(x, y)
                }), geoFac);

        double retVal;

        // JTS contains excludes the boundary, so a point exactly on a hip line or end edge falls
        // through to the side-face formula.
        if(tri1.contains(p)){
            // yes in the first triangle
            // find the point's distance to edge (C1, C2)
            double xToLine = Math.abs((x - c1Point.x) * e1Vec.y - (y - c1Point.y) * e1Vec.x) / e1VecLength;
            retVal = xToLine / triLength * 0.5;
            retVal += 0.5;
            retVal *= roofHeight;
        } else if(tri2.contains(p)){
            // yes in the second triangle
            // find the point's distance to edge (C3, C4)
            double xToLine = Math.abs((x - c3Point.x) * e3Vec.y - (y - c3Point.y) * e3Vec.x) / e1VecLength;
            retVal = xToLine / triLength * 0.5;
            retVal += 0.5;
            retVal *= roofHeight;
        } else {
            // in the center part, use edge R
            // find the point's distance to edge R
            double RtoPoint = Math.abs((x - r1Point.x) * rVec.y - (y - r1Point.y) * rVec.x) / rLength;

            // calculate height from the ridge
            retVal = RtoPoint / halfCrossLength;

            // height from roof edge
            retVal = 1 - retVal;

            retVal *= roofHeight;
        }

        return retVal;
    }
}
