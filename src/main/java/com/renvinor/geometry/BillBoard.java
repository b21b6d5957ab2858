package com.renvinor.geometry;

import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.components.Point3D;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.BillBoardStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * An abstract base class for all vectorial elements that can be placed on the map and are always aligned towards the screen.
 */
public abstract class BillBoard extends VectorElement {
    /**
     * Internal class representing base element for the billboard.
     */
    public static abstract class BaseElement {
        /**
         * Calculate the internal state for the base element.
         * @param projection base map projection to convert from map positions to internal coordinates.
         * @param renderProjection rendering projection used by renderer (between internal and projected coordinates).
         */
        protected abstract void calculateInternalState(Projection projection, RenderProjection renderProjection);

        /**
         * Calculate the bounding box for the base element.
         * @param projection base map projection to convert from map positions to internal coordinates.
         * @param renderProjection rendering projection used by renderer (between internal and projected coordinates).
         * @return the bounding box for the base element in internal coordinates.
         */
        protected abstract Envelope calculateInternalEnvelope(Projection projection, RenderProjection renderProjection);
    }

    /**
     * Internal class representing base point for the billboard.
     */
    public static class BasePoint extends BaseElement {
        /**
         * Map position of the point (base for the point symbolizer).
         */
        public final MapPos mapPos;

        /**
         * Local coordinate frame and map position of the point.
         */
        public Point.PointInfo point;

        /**
         * Constructs a new base point object from existing map position.
         * @param mapPos map position of the point (base for the point symbolizer).
         */
        public BasePoint(MapPos mapPos) {
            this.mapPos = mapPos;
        }

        @Override
        protected void calculateInternalState(Projection projection, RenderProjection renderProjection) {
            // Converts the map position to internal coordinates first and then projects it, so the
            // local frame is built at the rendered position rather than at raw map coordinates.
            Point3D projectedPos = renderProjection.project(projection.toInternal(mapPos));
            double[] localFrameMatrix = renderProjection.getLocalFrameMatrix(projectedPos);
            // Replaces the point info on every call, so the caller must run this again after the
            // projection or map position changes.
            point = new Point.PointInfo(projectedPos, localFrameMatrix);
        }

        @Override
        protected Envelope calculateInternalEnvelope(Projection projection, RenderProjection renderProjection) {
            MapPos internalPos = projection.toInternal(mapPos);
            // The envelope of a single point is degenerate, and it stays in internal coordinates,
            // not in render-projected ones.
            return new Envelope(internalPos.x, internalPos.y);
        }
    }

    /**
     * Internal class representing base line for the billboard.
     */
    public static class BaseLine extends BaseElement {
        /**
         * Map posistions of the clicked line (base for line symbolizer).
         */
        public final List<MapPos> mapPoses;

        /**
         * List of local coordinate frames of the line edges.
         */
        public List<Line.EdgeInfo> edges;

        /**
         * Constructs a new base line object from existing map positions.
         * @param mapPoses active line map positions (base for line symbolizer).
         */
        public BaseLine(List<MapPos> mapPoses) {
            // Keeps a defensive copy, so later changes to the caller's list do not affect the
            // billboard base.
            this.mapPoses = new ArrayList<MapPos>(mapPoses);
        }

        @Override
        protected void calculateInternalState(Projection projection, RenderProjection renderProjection) {
            // The extra capacity slot matches the edge list below; the list holds one internal
            // position per map position, in the same order.
            List<MapPos> internalPoses = new ArrayList<MapPos>(mapPoses.size() + 1);
            for (MapPos mapPos : mapPoses) {
                internalPoses.add(projection.toInternal(mapPos));
            }
            ArrayList<Line.EdgeInfo> edges = new ArrayList<Line.EdgeInfo>(internalPoses.size() + 1);
            // The false argument is passed through to Line.buildEdges, in the same way it is
            // passed to calculateEnvelope below.
            Line.buildEdges(renderProjection, internalPoses, edges, false);
            // Assigns the field only after the list is fully built, so readers never see a
            // partially filled edge list.
            this.edges = edges;
        }

        @Override
        protected Envelope calculateInternalEnvelope(Projection projection, RenderProjection renderProjection) {
            ArrayList<MapPos> projectedPoses = new ArrayList<MapPos>(mapPoses.size() + 1);
            Line.projectVertices(projection, mapPoses, projectedPoses);
            return Line.calculateEnvelope(renderProjection, projectedPoses, false);
        }
    }

    /**
     * Internal class representing base polygon for the billboard.
     */
    public static class BasePolygon extends BaseElement {
        /**
         * Map posistions of the clicked polygon exterior ring (base for polygon symbolizer).
         */
        public final List<MapPos> mapPoses;

        /**
         * Map posistions of the clicked polygon interior rings (base for polygon symbolizer).
         */
        public final List<List<MapPos>> mapPosesHoles;

        /**
         * Local coordinate frames of the clicked polygon.
         */
        public Point.PointInfo centerPoint;

        /**
         * Constructs a new base polygon object from existing map positions.
         * @param mapPoses active polygon map positions (exterior base for polygon symbolizer).
         * @param mapPosesHoles active polygon map positions (interior rings base for polygon symbolizer).
         */
        public BasePolygon(List<MapPos> mapPoses, List<List<MapPos>> mapPosesHoles) {
            // Copies the exterior ring and each hole ring, so the caller keeps no shared
            // reference; a null holes list stays null.
            this.mapPoses = new ArrayList<MapPos>(mapPoses);
            if (mapPosesHoles != null) {
                this.mapPosesHoles = new LinkedList<List<MapPos>>();
                for (List<MapPos> curMapPoses : mapPosesHoles) {
                    this.mapPosesHoles.add(new ArrayList<MapPos>(curMapPoses));
                }
            } else {
                this.mapPosesHoles = null;
            }
        }

        @Override
        protected void calculateInternalState(Projection projection, RenderProjection renderProjection) {
            double sumX = 0;
            double sumY = 0;
            double sumZ = 0;
            for (MapPos mapPos : mapPoses) {
                Point3D projectedPos = renderProjection.project(projection.toInternal(mapPos));
                sumX += projectedPos.x;
                sumY += projectedPos.y;
                sumZ += projectedPos.z;
            }
            // Plain vertex average in render-projected space, not an area centroid. With an empty
            // exterior ring every coordinate becomes 0/0, which is NaN.
            Point3D centerPos = new Point3D(sumX / mapPoses.size(), sumY / mapPoses.size(), sumZ / mapPoses.size());

            // Round-trips through unproject and drops the height (z set to 0), so the center lies
            // on the surface. Averaging points on a curved render surface can leave the center
            // below or above it.
            MapPos centerMapPos = renderProjection.unproject(centerPos);
            centerPos = renderProjection.project(new MapPos(centerMapPos.x, centerMapPos.y, 0));
            double[] localFrameMatrix = renderProjection.getLocalFrameMatrix(centerPos);
            centerPoint = new Point.PointInfo(centerPos, localFrameMatrix);
        }

        @Override
        protected Envelope calculateInternalEnvelope(Projection projection, RenderProjection renderProjection) {
            // Holes are ignored, because the exterior ring alone bounds the polygon.
            ArrayList<MapPos> projectedPoses = new ArrayList<MapPos>(mapPoses.size() + 1);
            Line.projectVertices(projection, mapPoses, projectedPoses);
            return Line.calculateEnvelope(renderProjection, projectedPoses, false);
        }
    }

    /**
     * An internal class representing state of the billboard element.
     */
    public static abstract class BillBoardInternalState extends InternalState {
        /**
         * Visibility flag of the billboard.
         */
        public volatile boolean visible;

        /**
         * Center point of the billboard object in internal coordinates.
         */
        public final Point3D pos;

        /**
         * Matrix defining the local coordinate frame.
         */
        public final double[] localFrameMatrix;

        /**
         * Rotation of the billboard relative to screen in degrees.
         */
        public final float rotationDeg;

        /**
         * Constructs an internal state instance with given parameters.
         * @param pos center point of the billboard object in internal coordinates.
         * @param localFrameMatrix matrix defining the local coordinate frame.
         * @param rotationDeg rotation of the billboard relative to screen in degrees.
         */
        public BillBoardInternalState(Point3D pos, double[] localFrameMatrix, float rotationDeg) {
            this.pos = pos;
            this.localFrameMatrix = localFrameMatrix;
            this.rotationDeg = rotationDeg;
        }

        /**
         * Returns the height of the the billboard texture.
         * @return the height of the billboard texture.
         */
        public abstract float getTextureHeight();

        /**
         * Returns the width of the the billboard texture.
         * @return the width of the billboard texture.
         */
        public abstract float getTextureWidth();
    }

    /**
     * Rotation in degrees within the screen plane; it defaults to 0.
     */
    protected float rotationAngle;
    protected BaseElement baseElement;
    protected MapPos mapPos;

    /**
     * Constructs a billboard object with given label and style.
     * @param label dynamic text label to be shown next to the billboard.
     * @param mapPos center map position for the point symbolizer.
     * @param styleSet style to use for rendering the billboard.
     * @param userData custom object associated with the billboard.
     */
    protected BillBoard(Label label, MapPos mapPos, StyleSet<? extends BillBoardStyle> styleSet, Object userData) {
        super(label, styleSet, userData);
        this.baseElement = null;
        this.mapPos = mapPos;
    }

    /**
     * Constructs a billboard object with given label and style.
     * @param label dynamic text label to be shown next to the billboard.
     * @param baseElement base element for the billboard
     * @param styleSet style to use for rendering the billboard.
     * @param userData custom object associated with the billboard.
     */
    protected BillBoard(Label label, BaseElement baseElement, StyleSet<? extends BillBoardStyle> styleSet, Object userData) {
        super(label, styleSet, userData);
        this.baseElement = baseElement;
        // With a base element the map position is a NaN placeholder, and NaN never equals itself.
        // Code that compares or projects mapPos must treat this as having no position.
        this.mapPos = new MapPos(Double.NaN, Double.NaN);
    }

    /**
     * Returns the base element for the billboard object.
     * @return base element information (clicked point/line/polygon) of the billboard object.
     */
    public BaseElement getBaseElement() {
        return baseElement;
    }

    /**
     * Sets the base element for the billboard object.
     * @param baseElement new base element information (clicked point/line/polygon) of the billboard object.
     */
    public void setBaseElement(BaseElement baseElement) {
        // Compares references only; an equal but distinct element still counts as a change and
        // triggers notification.
        if (baseElement != this.baseElement) {
            this.baseElement = baseElement;
            notifyElementChanged();
        }
    }

    /**
     * Returns the center map position of the billboard. The returned map position is in base projection coordinates.
     * @return center map position of the billboard (in base projection).
     */
    public MapPos getMapPos() {
        return mapPos;
    }

    /**
     * Sets the center map position of the billboard. The map position must be in base projection coordinates.
     * @param mapPos new center map position of the billboard (in base projection).
     */
    public void setMapPos(MapPos mapPos) {
        // Throws NullPointerException for a null argument. The equals check avoids redundant
        // change notifications for an identical position.
        if (!mapPos.equals(this.mapPos)) {
            this.mapPos = mapPos;
            notifyElementChanged();
        }
    }

    /**
     * Returns the screen plane rotation of the billboard object in degrees.
     * @return screen plane rotation of the billboard in degrees.
     */
    public float getRotation() {
        return rotationAngle;
    }

    /**
     * Sets the screen plane rotation of the billboard object in degrees.
     * @param angle new screen plane rotation of the billboard in degrees.
     */
    public void setRotation(float angle) {
        // A NaN angle never equals the stored value, so it always notifies.
        if (angle != this.rotationAngle) {
            this.rotationAngle = angle;
            notifyElementChanged();
        }
    }

    /**
     * Returns the current internal state of the billboard element.
     * @return internal state of the billboard element.
     */
    @Override
    public BillBoardInternalState getInternalState() {
        return (BillBoardInternalState) internalState;
    }

    /**
     * Carries visibility over from the previous state to avoid flicker. With overlap allowed, the
     * previous flag is always kept. Otherwise an invisible new state inherits the old flag only if
     * its position and rotation did not change.
     */
    protected void setInternalState(BillBoardInternalState newBillBoardInternalState) {
        BillBoardInternalState oldInternalState = getInternalState();
        if (oldInternalState != null) {
            BillBoardStyle activeStyle = (BillBoardStyle) oldInternalState.activeStyle;
            if (activeStyle != null && activeStyle.allowOverlap) {
                newBillBoardInternalState.visible = oldInternalState.visible;
            }
            if (!newBillBoardInternalState.visible) {
                if (newBillBoardInternalState.pos.equals(oldInternalState.pos) && newBillBoardInternalState.rotationDeg == oldInternalState.rotationDeg) {
                    newBillBoardInternalState.visible = oldInternalState.visible;
                }
            }
        }
        // Must run after the visibility merge, so the published state already has its final flag.
        super.setInternalState(newBillBoardInternalState);
    }

    @Override
    public Point3D calculateInternalClickPos(Point3D projectedClickPos) {
        BillBoardInternalState internalState = getInternalState();
        if (internalState == null) {
            return null;
        }
        // The click position is always the billboard anchor, regardless of where inside the
        // billboard the click landed.
        return internalState.pos;
    }

    /**
     * Updates the state of the billboard based on its placement in base projection.
     * @param pos the center point of the billboard object in internal coordinates.
     * @param rotationDeg rotation of the billboard relative to screen in degrees.
     */
    public abstract void updateInternalPlacement(Point3D pos, float rotationDeg);
}
