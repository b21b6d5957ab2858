/*
 * Wraps an already computed polygon, line or point render state in a standalone geometry with a
 * fixed style, for drawing only. It has no position, style set or layer of its own, and its
 * recalculation, envelope, click and zoom-style hooks do nothing.
 */
package com.renvinor.geometry;

import com.renvinor.components.Envelope;
import com.renvinor.components.Point3D;
import com.renvinor.style.Style;

/**
 * Vector tile geometry element. These elements are usable in rendering only, they are not true vector elements.
 */
public class VectorTileGeometry extends Geometry {

  public VectorTileGeometry(GeometryInternalState internalState, Style activeStyle, Object metaData) {
    super(null, null, metaData);

    // Builds a new state object of the same kind from the source state's fields, so the style set
    // below lands on that new object rather than on the passed one.
    if (internalState instanceof Polygon.PolygonInternalState) {
      Polygon.PolygonInternalState polygonInternalState = (Polygon.PolygonInternalState) internalState;
      this.internalState = new Polygon.PolygonInternalState(polygonInternalState.origin, polygonInternalState.vertices, polygonInternalState.uvs, polygonInternalState.lines, polygonInternalState.points);
    } else if (internalState instanceof Line.LineInternalState) {
      Line.LineInternalState lineInternalState = (Line.LineInternalState) internalState;
      this.internalState = new Line.LineInternalState(lineInternalState.lines, lineInternalState.points);
    } else if (internalState instanceof Point.PointInternalState) {
      Point.PointInternalState pointInternalState = (Point.PointInternalState) internalState;
      this.internalState = new Point.PointInternalState(pointInternalState.points);
    }

    // The style is fixed here for the geometry's lifetime, since setActiveStyle ignores zoom
    // changes.
    this.internalState.activeStyle = activeStyle;
  }

  @Override
  public void calculateInternalState() {
    // relevant state data already set by constructor
  }

  @Override
  public Envelope getInternalEnvelope() {
    // No envelope or click position exists for these render-only elements, so both return null.
    return null;
  }

  @Override
  public Point3D calculateInternalClickPos(Point3D pointOrig) {
    return null;
  }

  @Override
  public void setActiveStyle(int zoom) {
  }

  @Override
  public String toString() {
    return "VectorTileGeometry";
  }
}
