/*
 * Renders a vector tile layer as two parts: a record of geometry renderers for each visible tile,
 * and one shared list of billboard renderers for the layer's marker and text layers. synchronize
 * swaps the two tile maps, keeps the records of draw data that are still visible, builds records
 * for newly loaded tiles, disposes of records that were dropped, and then synchronizes every
 * renderer. draw reads the visibleTiles and tileMap that synchronize leaves behind, so synchronize
 * must run first. In the BASE pass each tile's footprint is written to the stencil buffer so that
 * its geometry draws only inside it. Billboards are drawn afterwards with the stencil test off.
 */
package com.renvinor.renderers.layers;

import com.renvinor.cache.TextureBitmapCache;
import com.renvinor.cache.TextureInfoCache;
import com.renvinor.components.CameraState;
import com.renvinor.components.Point3D;
import com.renvinor.log.Log;
import com.renvinor.renderers.components.MapTileDrawData;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.utils.FloatVertexBuffer;
import com.renvinor.vectorlayers.BillBoardLayer;
import com.renvinor.vectorlayers.GeometryLayer;
import com.renvinor.vectorlayers.MarkerLayer;
import com.renvinor.vectorlayers.TextLayer;
import com.renvinor.vectorlayers.VectorTileLayer;
import com.renvinor.vectortile.VectorTile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.microedition.khronos.opengles.GL10;

/**
 * Vector tile layer renderer.
 * This renderer renders mix of vector tiles and billboard (text/marker) layers.
 * <p>
 * Difference to {@link GeometryLayerRenderer} is that it contains vector tiles
 * instead of single vectorlayer.
 */
public class VectorTileLayerRenderer implements LayerRenderer {
    /**
     * Shared empty list used when the layer reports no visible tiles, so the tile loops in
     * synchronize and draw run zero times.
     */
    private static final List<MapTileDrawData> EMPTY_DRAWDATA_LIST = new ArrayList<MapTileDrawData>();

    private final VectorTileLayer layer;
    private final RenderProjection renderProjection;
    private final TextureInfoCache styleCache;
    private final TextureBitmapCache bitmapCache;
    /**
     * Set on each synchronize and null until the first one.
     */
    private List<MapTileDrawData> visibleTiles = null;
    /**
     * Scratch list refilled by every draw with the records that passed frustum culling, so their
     * billboards can be drawn after the stencil test is switched off.
     */
    private List<TileRecord> visibleTileRecords = new ArrayList<TileRecord>();
    /**
     * tileMap holds the current records and oldTileMap the previous frame's; synchronize swaps the
     * two instead of allocating new maps.
     */
    private Map<MapTileDrawData, TileRecord> tileMap = new HashMap<MapTileDrawData, TileRecord>();
    private Map<MapTileDrawData, TileRecord> oldTileMap = new HashMap<MapTileDrawData, TileRecord>();
    /**
     * Last list object returned by the layer, compared by reference to decide when the billboard
     * renderers are rebuilt.
     */
    private List<BillBoardLayer<?>> billBoardLayers = new ArrayList<BillBoardLayer<?>>();
    private List<BillBoardLayerRenderer> billBoardLayerRenderers = new ArrayList<BillBoardLayerRenderer>();
    /**
     * Reused by drawTileMask for each tile's camera-relative mask vertices.
     */
    private FloatVertexBuffer tileVertices = new FloatVertexBuffer();

    public VectorTileLayerRenderer(final VectorTileLayer layer, final RenderProjection renderProjection, final TextureInfoCache styleCache, final TextureBitmapCache bitmapCache) {
        this.layer = layer;
        this.renderProjection = renderProjection;
        this.styleCache = styleCache;
        this.bitmapCache = bitmapCache;
    }

    /**
     * Returns false at the first layer-level or per-tile renderer that reports unsynchronized, and
     * true when there are no renderers at all.
     */
    @Override
    public boolean isSynchronized() {

        for (BillBoardLayerRenderer billBoardLayerRenderer : billBoardLayerRenderers) {
            if (!billBoardLayerRenderer.isSynchronized())
                return false;
        }

        for (Entry<MapTileDrawData, TileRecord> entry : tileMap.entrySet()) {
            TileRecord tileRecord = entry.getValue();
            for (GeometryLayerRenderer geometryLayerRenderer : tileRecord.geometryLayerRenderers) {
                if (!geometryLayerRenderer.isSynchronized())
                    return false;
            }
            for (BillBoardLayerRenderer billBoardLayerRenderer : tileRecord.billBoardLayerRenderers) {
                if (!billBoardLayerRenderer.isSynchronized())
                    return false;
            }
        }

        return true;
    }

    @Override
    public void synchronize(final GL10 gl) {
        // After the swap, oldTileMap holds last frame's records and tileMap is the map that was
        // cleared at the end of the previous call, so it starts empty.
        Map<MapTileDrawData, TileRecord> tmpTileMap = oldTileMap;
        oldTileMap = tileMap;
        tileMap = tmpTileMap;

        // Synchronize billboard renderers if needed
        List<BillBoardLayer<?>> newBillBoardLayers = layer.getBillBoardLayers();
        // This is a reference comparison: a list changed in place keeps its existing renderers.
        if (newBillBoardLayers != billBoardLayers) {
            for (BillBoardLayerRenderer billBoardLayerRenderer : billBoardLayerRenderers) {
                billBoardLayerRenderer.dispose(gl);
            }
            billBoardLayerRenderers.clear();

            for (BillBoardLayer<?> billBoardLayer : newBillBoardLayers) {
                BillBoardLayerRenderer renderer = null;
                // Only MarkerLayer and TextLayer get renderers; any other type is logged and
                // skipped.
                if (billBoardLayer instanceof MarkerLayer) {
                    renderer = new MarkerLayerRenderer((MarkerLayer) billBoardLayer, renderProjection, bitmapCache);
                } else if (billBoardLayer instanceof TextLayer) {
                    renderer = new TextLayerRenderer((TextLayer) billBoardLayer, renderProjection);
                }
                if (renderer != null) {
                    billBoardLayerRenderers.add(renderer);
                } else {
                    Log.error("VectorTileLayerRenderer: unknown billboard layer type");
                }
            }
            billBoardLayers = newBillBoardLayers;
        }
        for (BillBoardLayerRenderer billBoardLayerRenderer : billBoardLayerRenderers) {
            billBoardLayerRenderer.synchronize(gl);
        }

        // Create new map tile map
        visibleTiles = layer.getVisibleTiles();
        // A null result from the layer is treated as no visible tiles.
        if (visibleTiles == null) {
            visibleTiles = EMPTY_DRAWDATA_LIST;
        }

        for (MapTileDrawData drawData : visibleTiles) {
            VectorTile vectorTile = layer.getVisibleVectorTile(drawData.proxy.mapTile);
            // A tile whose vector tile is not loaded is left out of tileMap, so any renderers it
            // had in oldTileMap are disposed of below.
            if (vectorTile == null) {
                // Tile is not available yet
                continue;
            }

            // Reusing the record for the same draw data keeps its renderers and their GL resources
            // across frames.
            TileRecord tileRecord = oldTileMap.get(drawData);
            if (tileRecord == null) {
                // Create new geometry map tile layers
                List<GeometryLayerRenderer> geometryLayerRenderers = new ArrayList<GeometryLayerRenderer>();
                for (GeometryLayer geometryLayer : vectorTile.getGeometryLayers()) {
                    geometryLayerRenderers.add(new GeometryLayerRenderer(geometryLayer, renderProjection, styleCache, false));
                }

                // Create new billboard layers for the vector tile
                List<BillBoardLayerRenderer> billBoardRenderers = new ArrayList<BillBoardLayerRenderer>();

                tileRecord = new TileRecord(vectorTile, geometryLayerRenderers, billBoardRenderers);
            }
            tileMap.put(drawData, tileRecord);
        }

        // This must run after tileMap has been rebuilt, because a record is disposed of only when
        // its draw data did not carry over.
        for (Entry<MapTileDrawData, TileRecord> entry : oldTileMap.entrySet()) {
            MapTileDrawData drawData = entry.getKey();
            TileRecord record = entry.getValue();
            if (!tileMap.containsKey(drawData)) {
                // These tile layers are not used anymore, dispose of them
                for (GeometryLayerRenderer geometryLayerRenderer : record.geometryLayerRenderers) {
                    geometryLayerRenderer.dispose(gl);
                }
                for (BillBoardLayerRenderer billBoardLayerRenderer : record.billBoardLayerRenderers) {
                    billBoardLayerRenderer.dispose(gl);
                }
            }
        }

        // Both reused and newly created renderers are synchronized here.
        for (Entry<MapTileDrawData, TileRecord> entry : tileMap.entrySet()) {
            TileRecord tileRecord = entry.getValue();

            for (GeometryLayerRenderer geometryLayerRenderer : tileRecord.geometryLayerRenderers) {
                geometryLayerRenderer.synchronize(gl);
            }
            for (BillBoardLayerRenderer billBoardLayerRenderer : tileRecord.billBoardLayerRenderers) {
                billBoardLayerRenderer.synchronize(gl);
            }
        }

        // Emptied so that it can become the empty tileMap at the next swap.
        oldTileMap.clear();
    }

    @Override
    public void draw(final GL10 gl, final CameraState cameraState, Pass pass) {
        // The stencil test is switched on and off here only in the BASE pass.
        if (pass == Pass.BASE) {
            gl.glEnable(GL10.GL_STENCIL_TEST);
        }

        visibleTileRecords.clear();
        for (MapTileDrawData drawData : visibleTiles) {
            TileRecord tileRecord = tileMap.get(drawData);
            // Draw data with no record, meaning its tile is not loaded yet, is skipped.
            if (tileRecord == null) continue;

            // Frustum culling by tile bounds; only tiles that pass are drawn and have their
            // billboards drawn later.
            if (drawData.proxy.mapTile.bounds.testIntersection(cameraState.frustum, cameraState.cameraPos)) {
                visibleTileRecords.add(tileRecord);

                // Update stencil buffer
                if (pass == Pass.BASE) {
                    // With colour writes off, the stencil is cleared to 255 and the tile mask is
                    // drawn with ALWAYS/REPLACE and reference 0, so pixels inside the footprint
                    // hold 0 and pixels outside keep 255.
                    gl.glClearStencil(255);
                    gl.glClear(GL10.GL_STENCIL_BUFFER_BIT);

                    gl.glColorMask(false, false, false, false);
                    gl.glStencilFunc(GL10.GL_ALWAYS, 0, 0);
                    gl.glStencilOp(GL10.GL_REPLACE, GL10.GL_REPLACE, GL10.GL_REPLACE);
                    drawTileMask(gl, drawData, cameraState);
                    gl.glColorMask(true, true, true, true);
                }

                // Draw tile layer
                int stencilRef = 0;
                // Layer k uses reference k with GREATER, so it passes where k exceeds the stored
                // value, and then writes k. For example, inside the tile 1 > 0 passes and stores
                // 1. A second fragment of layer 1 fails because 1 > 1 is false, while layer 2
                // passes because 2 > 1. Outside the tile, 255 blocks every layer. Each layer
                // therefore paints a pixel at most once and stays inside its own tile.
                for (GeometryLayerRenderer geometryLayerRenderer : tileRecord.geometryLayerRenderers) {
                    stencilRef += 1;
                    gl.glStencilFunc(GL10.GL_GREATER, stencilRef, 0xff);
                    gl.glStencilOp(GL10.GL_KEEP, GL10.GL_KEEP, GL10.GL_REPLACE);
                    geometryLayerRenderer.draw(gl, cameraState, pass);
                }
            }
        }

        // Switched off before billboards so that they are not clipped to tile masks.
        if (pass == Pass.BASE) {
            gl.glDisable(GL10.GL_STENCIL_TEST);
        }

        // Per-tile billboards are drawn only for tiles that passed culling, and the layer-wide
        // billboards are drawn last, on top.
        for (TileRecord tileRecord : visibleTileRecords) {
            for (BillBoardLayerRenderer billBoardLayerRenderer : tileRecord.billBoardLayerRenderers) {
                billBoardLayerRenderer.draw(gl, cameraState, pass);
            }
        }

        for (BillBoardLayerRenderer billBoardLayerRenderer : billBoardLayerRenderers) {
            billBoardLayerRenderer.draw(gl, cameraState, pass);
        }
    }

    /**
     * Only tileMap needs disposing because synchronize always leaves oldTileMap empty.
     */
    @Override
    public void dispose(final GL10 gl) {
        for (Entry<MapTileDrawData, TileRecord> entry : tileMap.entrySet()) {
            TileRecord tileRecord = entry.getValue();

            for (GeometryLayerRenderer geometryLayerRenderer : tileRecord.geometryLayerRenderers) {
                geometryLayerRenderer.dispose(gl);
            }
            for (BillBoardLayerRenderer billBoardLayerRenderer : tileRecord.billBoardLayerRenderers) {
                billBoardLayerRenderer.dispose(gl);
            }
        }
        tileMap.clear();

        for (BillBoardLayerRenderer billBoardLayerRenderer : billBoardLayerRenderers) {
            billBoardLayerRenderer.dispose(gl);
        }
        billBoardLayerRenderers.clear();
    }

    /**
     * Draws the tile footprint from tileVerts, a flat array of x, y, z triples. Each vertex is
     * made relative to the camera before it is narrowed to float, which keeps the float values
     * small. Texturing is turned off for the mask and then re-enabled whatever its earlier state.
     * Every index in indexBuf is drawn as 16-bit triangle indices.
     */
    private void drawTileMask(GL10 gl, MapTileDrawData drawData, CameraState cameraState) {
        tileVertices.clear();
        double[] normalizedCoords = drawData.tileVerts;
        Point3D cameraPos = cameraState.cameraPos;
        for (int coordIndex = 0; coordIndex < normalizedCoords.length; coordIndex += 3) {
            float x = (float) (normalizedCoords[coordIndex + 0] - cameraPos.x);
            float y = (float) (normalizedCoords[coordIndex + 1] - cameraPos.y);
            float z = (float) (normalizedCoords[coordIndex + 2] - cameraPos.z);
            tileVertices.add(x, y, z);
        }

        gl.glDisable(GL10.GL_TEXTURE_2D);

        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tileVertices.build(0, tileVertices.size()));
        gl.glDrawElements(GL10.GL_TRIANGLES, drawData.indexBuf.capacity(), GL10.GL_UNSIGNED_SHORT, drawData.indexBuf);

        gl.glEnable(GL10.GL_TEXTURE_2D);
    }

    /**
     * Groups one tile's renderers so that they are created, synchronized, drawn and disposed of
     * together. The vectorTile argument is not stored.
     */
    private static class TileRecord {
        final List<GeometryLayerRenderer> geometryLayerRenderers;
        final List<BillBoardLayerRenderer> billBoardLayerRenderers;

        TileRecord(VectorTile vectorTile, List<GeometryLayerRenderer> geometryLayerRenderers, List<BillBoardLayerRenderer> billBoardLayerRenderers) {
            this.geometryLayerRenderers = geometryLayerRenderers;
            this.billBoardLayerRenderers = billBoardLayerRenderers;
        }
    }
}
