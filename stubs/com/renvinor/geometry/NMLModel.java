/** Stand-in for the map engine's 3D model element (the engine is a renderer, not rebuilt): holds its state, texture, mesh and proxy types; no models are built. */
package com.renvinor.geometry;

import com.renvinor.components.Envelope;
import com.renvinor.components.MapPos;
import com.renvinor.components.Point3D;
import com.renvinor.nmlpackage.GLModel;
import com.renvinor.nmlpackage.NMLPackage;
import com.renvinor.style.ModelStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;

import java.util.Map;

public abstract class NMLModel extends VectorElement {
    public static class NMLModelInternalState extends InternalState {
        public Map<String, Texture> textureMap;
        public GLModel glModel;
        public double[] globalTransformMatrix;
        public Point3D pos;
    }

    public static class Texture {
        public final long id;
        public final NMLPackage.Texture nmlTexture;

        public Texture(long id, NMLPackage.Texture nmlTexture) {
            this.id = id;
            this.nmlTexture = nmlTexture;
        }
    }

    public static class Mesh {
        public final long id;
        public final NMLPackage.Mesh nmlMesh;

        public Mesh(long id, NMLPackage.Mesh nmlMesh) {
            this.id = id;
            this.nmlMesh = nmlMesh;
        }
    }

    /** A clickable stand-in for a part of a model, at a map position. */
    public static class Proxy extends VectorElement {
        public static class ProxyInternalState extends InternalState {
            public final Point3D pos;

            public ProxyInternalState(Point3D pos) {
                this.pos = pos;
            }
        }

        private final MapPos mapPos;

        public Proxy(MapPos mapPos, Label label, StyleSet<ModelStyle> styleSet, Map<String, String> userData) {
            super(label, styleSet, userData);
            this.mapPos = mapPos;
        }

        @Override
        public ProxyInternalState getInternalState() {
            return (ProxyInternalState) internalState;
        }

        @Override
        public void calculateInternalState() {
            setInternalState(new ProxyInternalState(getRenderProjection().project(getProjection().toInternal(mapPos))));
        }

        @Override
        public Envelope getInternalEnvelope() {
            MapPos internalPos = getProjection().toInternal(mapPos);
            return new Envelope(internalPos.x, internalPos.y);
        }

        @Override
        public Point3D calculateInternalClickPos(Point3D clickPos) {
            return internalState == null ? null : getInternalState().pos;
        }
    }

    protected NMLModel(Label label, StyleSet<ModelStyle> styleSet, Object userData) {
        super(label, styleSet, userData);
    }

    @Override
    public NMLModelInternalState getInternalState() {
        return (NMLModelInternalState) internalState;
    }

    public abstract long[] getParentIds();

    public abstract Map<Integer, Proxy> getProxyMap();
}
