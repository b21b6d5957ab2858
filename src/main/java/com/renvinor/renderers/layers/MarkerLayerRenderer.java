/*
 * Draws a marker layer's visible markers as textured quads built by the billboard vertex builder,
 * and draws the same quads in per-marker ID colors for picking. Each draw call filters the visible
 * markers into sortedElements through sortMarkers and, for z-ordered layers, sorts them by display
 * order and depth. It then walks them, collecting consecutive markers that share one bitmap into
 * drawElements and flushing each batch through drawMarkers, which fills three reused float buffers
 * and issues one triangle draw. The sorted array, batch list, buffers and comparator are shared
 * fields, so calls on one renderer must not overlap.
 */
package com.renvinor.renderers.layers;

import android.graphics.Bitmap;

import com.renvinor.cache.TextureBitmapCache;
import com.renvinor.components.CameraState;
import com.renvinor.components.Color;
import com.renvinor.components.Point3D;
import com.renvinor.geometry.Marker;
import com.renvinor.geometry.VectorElement;
import com.renvinor.renderers.components.PickingState;
import com.renvinor.renderers.utils.BillBoardVertexBuilder;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.MarkerStyle;
import com.renvinor.utils.ColorUtils;
import com.renvinor.utils.FloatVertexBuffer;
import com.renvinor.utils.Matrix;
import com.renvinor.vectorlayers.MarkerLayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class MarkerLayerRenderer extends BillBoardLayerRenderer {
    private final MarkerLayer layer;
    private final TextureBitmapCache bitmapCache;
    /**
     * Reused across sorts; sortMarkers sets its camera field before each Arrays.sort.
     */
    private final MarkerComparator markerComparator = new MarkerComparator();
    private final BillBoardVertexBuilder vertexBuilder;
    /**
     * Scratch RGBA slot that receives each marker's encoded picking ID in drawMarkers.
     */
    private final float[] pickingColor = new float[4];
    private final FloatVertexBuffer elementVertexBuf = new FloatVertexBuffer();
    private final FloatVertexBuffer elementTexCoordBuf = new FloatVertexBuffer();
    private final FloatVertexBuffer elementColorBuf = new FloatVertexBuffer();
    /**
     * Replaced only when the count of visible markers changes, so a steady frame allocates nothing
     * here.
     */
    private Marker[] sortedElements = new Marker[0];
    private ArrayList<Marker> unsortedElements = new ArrayList<Marker>();
    /**
     * The batch being collected: markers that share one bitmap, flushed by drawMarkers and then
     * cleared.
     */
    private ArrayList<Marker> drawElements = new ArrayList<Marker>();

    /**
     * Orders by ascending display order first, then by ascending eye-space z. For example, display
     * orders 1 and 2 give -1 without reading depth.
     */
    private class MarkerComparator implements Comparator<Marker> {
        /**
         * Must be set before sorting; compare dereferences it for every tie on display order.
         */
        CameraState camera;

        @Override
        public int compare(final Marker m1, final Marker m2) {
            if (m1.getDisplayOrder() != m2.getDisplayOrder()) {
                return m1.getDisplayOrder() < m2.getDisplayOrder() ? -1 : 1;
            }
            Point3D p1 = m1.getInternalState().pos;
            Point3D p2 = m2.getInternalState().pos;
            // Indices 2, 6, 10 and 14 form the third row of the column-major modelview, so z is
            // the eye-space depth. With entries 0, 0, 1 and -10, a marker at z 3 gives -7.
            float z1 = (float) (p1.x * camera.modelviewMatrix[2] + p1.y * camera.modelviewMatrix[6] + p1.z * camera.modelviewMatrix[10] + camera.modelviewMatrix[14]);
            float z2 = (float) (p2.x * camera.modelviewMatrix[2] + p2.y * camera.modelviewMatrix[6] + p2.z * camera.modelviewMatrix[10] + camera.modelviewMatrix[14]);
            return Float.compare(z1, z2);
        }
    }

    public MarkerLayerRenderer(MarkerLayer layer, RenderProjection proj, TextureBitmapCache bitmapCache) {
        super(proj);
        this.layer = layer;
        this.vertexBuilder = new BillBoardVertexBuilder(proj);
        this.bitmapCache = bitmapCache;
    }

    @Override
    public void dispose(GL10 gl) {
    }

    @Override
    public boolean isSynchronized() {
        return true;
    }

    @Override
    public void synchronize(GL10 gl) {
    }

    @Override
    public void draw(GL10 gl, CameraState cameraState, LayerRenderer.Pass pass) {
        // The layer is drawn in exactly one pass: z-ordered layers only in OVERLAY, other layers
        // only in the remaining passes.
        if ((pass == LayerRenderer.Pass.OVERLAY) != layer.isZOrdered()) {
            return;
        }
        List<Marker> markers = layer.getVisibleElements();
        if (markers == null || markers.isEmpty()) {
            return;
        }
        sortMarkers(markers, cameraState);

        vertexBuilder.setCamera(cameraState);

        // The builder's vertices are used with an identity modelview; the push and the pop below
        // restore the caller's matrix.
        gl.glPushMatrix();
        gl.glLoadIdentity();

        Bitmap curBitmap = null;
        for (Marker marker : sortedElements) {
            MarkerStyle style = (MarkerStyle) marker.getInternalState().activeStyle;
            if (style == null) {
                continue;
            }
            boolean drawMarkers = false;
            // A bitmap change ends the batch, since drawMarkers binds one texture per call. The
            // null check skips the flush before the first marker is added.
            if (style.textureInfo.bitmap != curBitmap && curBitmap != null) {
                drawMarkers = true;
            }
            // Caps the batch: a flush happens once 2049 markers have been collected, before the
            // next one is added.
            if (drawElements.size() > 2048) {
                drawMarkers = true;
            }
            if (drawMarkers) {
                drawMarkers(gl, drawElements, curBitmap, cameraState, null);
                drawElements.clear();
            }
            drawElements.add(marker);
            curBitmap = style.textureInfo.bitmap;
        }

        // Flushes the last batch; curBitmap stays null unless a marker with a bitmap was added.
        if (curBitmap != null) {
            drawMarkers(gl, drawElements, curBitmap, cameraState, null);
            drawElements.clear();
        }

        gl.glPopMatrix();
        // Turns off the client arrays that drawMarkers enables, so later layers do not read stale
        // pointers.
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
    }

    @Override
    public Point3D calculateElementLabelPos(VectorElement element, CameraState cameraState, Point3D defaultPos) {
        if (element instanceof Marker) {
            Marker marker = (Marker)element;
            MarkerStyle style = (MarkerStyle) marker.getInternalState().activeStyle;
            if (style == null) {
                return null;
            }
            double[] matrix = new double[16];
            vertexBuilder.setCamera(cameraState);
            boolean calcResult = vertexBuilder.calculateElementMVMatrix(marker, style, marker.getInternalState().pos, marker.getInternalState().localFrameMatrix, 0,
                    style.textureInfo.width, style.textureInfo.height, matrix);
            if(!calcResult) {
                return null;
            }

            // project labelPos from Marker into camera coordinates
            double[] modelviewInvMatrix = new double[16];
            Matrix.invertM(modelviewInvMatrix, 0, cameraState.modelviewMatrix, 0);

            // Holds two 4-vectors: the input point in slots 0-3 and the marker-frame result in
            // slots 4-7, so each multiply reads one half and writes the other.
            double[] tmpVec = new double[8];
            double markerWidth = 1;
            double markerHeight = 1; // because markers are scaled to screen size, we actually calculate in screen size
            // An anchor of 1 gives an offset of -0.5, half a unit-sized marker.
            tmpVec[0] = -style.labelAnchorX * markerWidth * 0.5;
            tmpVec[1] = -style.labelAnchorY * markerHeight * 0.5;
            tmpVec[2] = 0;    // Z
            tmpVec[3] = 1;    // W of Point3D
            tmpVec[4] = 0;  // X of Vector3D (direction)
            tmpVec[5] = 0;  // Y of Vector3D
            tmpVec[6] = 0;  // Z of Vector3D
            tmpVec[7] = 0;  // W of Vector3D
            Matrix.multiplyMV(tmpVec, 4, matrix, 0, tmpVec, 0); // apply to Marker frame with rotation
            Matrix.multiplyMV(tmpVec, 0, modelviewInvMatrix, 0, tmpVec, 4); // reverse camera frame

            return new Point3D(tmpVec[0], tmpVec[1], tmpVec[2]);
        } else {
            return defaultPos;
        }

    }

    @Override
    public void drawPicking(GL10 gl, CameraState cameraState, PickingState pickingState, LayerRenderer.Pass pass) {
        if ((pass == LayerRenderer.Pass.OVERLAY) != layer.isZOrdered()) {
            return;
        }
        List<Marker> markers = layer.getVisibleElements();
        if (markers == null || markers.isEmpty()) {
            return;
        }
        sortMarkers(markers, cameraState);

        vertexBuilder.setCamera(cameraState);

        gl.glPushMatrix();
        gl.glLoadIdentity();

        Bitmap curBitmap = null;
        for (Marker marker : sortedElements) {
            MarkerStyle style = (MarkerStyle) marker.getInternalState().activeStyle;
            if (style == null) {
                continue;
            }

            if (style.pickingTextureInfo == null) {
                continue;
            }

            boolean drawMarkers = false;
            if (style.pickingTextureInfo.bitmap != curBitmap && curBitmap != null) {
                drawMarkers = true;
            }
            if (drawElements.size() > 2048) {
                drawMarkers = true;
            }

            if (drawMarkers) {
                drawMarkers(gl, drawElements, curBitmap, cameraState, pickingState);
                drawElements.clear();
            }
            drawElements.add(marker);
            curBitmap = style.pickingTextureInfo.bitmap;
        }

        if (curBitmap != null) {
            drawMarkers(gl, drawElements, curBitmap, cameraState, pickingState);
            drawElements.clear();
        }

        gl.glPopMatrix();
        gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
    }

    /**
     * Keeps only markers whose internal state is visible, in layer order. Only z-ordered layers
     * are sorted, so other layers draw in list order.
     */
    private void sortMarkers(List<Marker> markers, CameraState cameraState) {
        unsortedElements.clear();
        for (Marker marker : markers) {
            if (!marker.getInternalState().visible) {
                continue;
            }
            unsortedElements.add(marker);
        }
        if (sortedElements.length != unsortedElements.size()) {
            sortedElements = new Marker[unsortedElements.size()];
        }
        // The array was sized to the exact count, so toArray fills it in place.
        unsortedElements.toArray(sortedElements);

        if (layer.isZOrdered()) {
            markerComparator.camera = cameraState;
            Arrays.sort(sortedElements, markerComparator);
        }
    }

    /**
     * Fills vertex, texture-coordinate and color buffers for every marker in the batch, binds the
     * bitmap's texture from the cache, and draws them all as one triangle list.
     */
    private void drawMarkers(GL10 gl, List<Marker> markers, Bitmap bitmap, CameraState cameraState, PickingState pickingState) {
        elementVertexBuf.clear();
        elementTexCoordBuf.clear();
        elementColorBuf.clear();

        // Reserves six vertices per marker: 3 floats each for positions, 2 for texture coordinates
        // and 4 for colors.
        elementVertexBuf.reserve(markers.size() * 6 * 3);
        elementTexCoordBuf.reserve(markers.size() * 6 * 2);
        elementColorBuf.reserve(markers.size() * 6 * 4);

        for (Marker marker : markers) {
            MarkerStyle style = (MarkerStyle) marker.getInternalState().activeStyle;
            if (style == null) {
                continue;
            }

            // Float count before this marker, so the color loops below add exactly one color per
            // vertex the builder appended.
            int oldIndex = elementVertexBuf.size();
            Marker.MarkerInternalState markerState = marker.getInternalState();

            boolean buildResult = vertexBuilder.generateElementVertices(marker, style, markerState.pos, markerState.localFrameMatrix, markerState.rotationDeg, elementVertexBuf,
                    pickingState == null ? style.textureInfo : style.pickingTextureInfo, elementTexCoordBuf);

            if (!buildResult) {
                // not valid coordinates, skip building
                continue;
            }

            if (pickingState != null) {
                // The ID from bindElement is written as a color, so a picked pixel maps back to
                // this marker.
                int pickingId = pickingState.bindElement(marker);
                ColorUtils.encodeIntAsFloatColor(pickingId, pickingColor);
                for (int i = oldIndex; i < elementVertexBuf.size(); i += 3) {
                    elementColorBuf.add(pickingColor[0], pickingColor[1], pickingColor[2], pickingColor[3]);
                }
            } else {
                Color color = style.color;
                for (int i = oldIndex; i < elementVertexBuf.size(); i += 3) {
                    // Alpha is premultiplied: color (1, 0, 0, 0.5) is stored as (0.5, 0, 0, 0.5).
                    elementColorBuf.add(color.r * color.a, color.g * color.a, color.b * color.a, color.a); // pre-multiply alpha
                }
            }
        }

        if(pickingState != null) {
            gl.glEnable(GL11.GL_TEXTURE_2D);
            gl.glBindTexture(GL11.GL_TEXTURE_2D, bitmapCache.getTexture(gl, bitmap));
            // Nearest filtering keeps sampled texels from being blended with their neighbours in
            // the picking pass.
            gl.glTexParameterx(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MIN_FILTER, GL11.GL_NEAREST);
            gl.glTexParameterx(GL11.GL_TEXTURE_2D, GL11.GL_TEXTURE_MAG_FILTER, GL11.GL_NEAREST);
        } else {
            gl.glEnable(GL11.GL_TEXTURE_2D);
            gl.glBindTexture(GL11.GL_TEXTURE_2D, bitmapCache.getTexture(gl, bitmap));
        }


        gl.glVertexPointer(3, GL11.GL_FLOAT, 0, elementVertexBuf.build(0, elementVertexBuf.size()));
        gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
        gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, elementTexCoordBuf.build(0, elementTexCoordBuf.size()));
        gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
        gl.glColorPointer(4, GL11.GL_FLOAT, 0, elementColorBuf.build(0, elementColorBuf.size()));
        gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
        // Each vertex has 3 floats, so the vertex count is the float count divided by 3.
        gl.glDrawArrays(GL11.GL_TRIANGLES, 0, elementVertexBuf.size() / 3);

    }
}
