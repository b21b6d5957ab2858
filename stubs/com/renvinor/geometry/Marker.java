/** Stand-in for the map engine's marker (the engine is a renderer, not rebuilt): keeps its style set and works out its render-space position and local frame. */
package com.renvinor.geometry;

import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.components.Point3D;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.MarkerStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

public class Marker extends BillBoard {
    public static class MarkerInternalState extends BillBoardInternalState {
        public MarkerInternalState(Point3D pos, double[] localFrameMatrix, float rotationDeg) {
            super(pos, localFrameMatrix, rotationDeg);
        }

        @Override
        public float getTextureWidth() {
            MarkerStyle style = (MarkerStyle) activeStyle;
            return style == null ? 0 : style.textureInfo.width;
        }

        @Override
        public float getTextureHeight() {
            MarkerStyle style = (MarkerStyle) activeStyle;
            return style == null ? 0 : style.textureInfo.height;
        }
    }

    public Marker(MapPos mapPos, Label label, MarkerStyle style, Object userData) {
        this(mapPos, label, new StyleSet<MarkerStyle>(style), userData);
    }

    public Marker(MapPos mapPos, Label label, StyleSet<MarkerStyle> styleSet, Object userData) {
        super(label, mapPos, styleSet, userData);
    }

    /** All markers share one display order. */
    public int getDisplayOrder() {
        return 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public StyleSet<MarkerStyle> getStyleSet() {
        return (StyleSet<MarkerStyle>) super.getStyleSet();
    }

    public void setStyleSet(StyleSet<MarkerStyle> styleSet) {
        if (!styleSet.equals(this.styleSet)) {
            this.styleSet = styleSet;
            notifyElementChanged();
        }
    }

    @Override
    public MarkerInternalState getInternalState() {
        return (MarkerInternalState) internalState;
    }

    @Override
    public void calculateInternalState() {
        Projection projection = getProjection();
        RenderProjection renderProjection = getRenderProjection();
        if (baseElement != null) {
            baseElement.calculateInternalState(projection, renderProjection);
        }
        updateInternalPlacement(renderProjection.project(projection.toInternal(mapPos)), rotationAngle);
    }

    @Override
    public void updateInternalPlacement(Point3D pos, float rotationDeg) {
        setInternalState(new MarkerInternalState(pos, getRenderProjection().getLocalFrameMatrix(pos), rotationDeg));
    }

    @Override
    public Envelope getInternalEnvelope() {
        if (baseElement != null) {
            return baseElement.calculateInternalEnvelope(getProjection(), getRenderProjection());
        }
        MapPos internalPos = getProjection().toInternal(mapPos);
        return new Envelope(internalPos.x, internalPos.y);
    }
}
