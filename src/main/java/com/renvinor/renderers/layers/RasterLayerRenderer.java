/*
 * Renders raster map tiles in the base pass and cross-fades between successive sets of visible
 * tiles. synchronize polls the layer's visible-tile timestamp. When it changes, the current list
 * becomes the old list and the new list is fetched. Tiles present in both lists are recorded in
 * duplicateTileSet, and tileFadeAmount restarts at zero and rises by 0.1 per call. draw paints the
 * old tiles at full opacity with the new tiles on top at the fade amount, while drawTile converts
 * each tile to camera-relative floats and shades it against the normal at the camera's focus
 * point. isSynchronized stays false until the fade reaches 1.
 */
package com.renvinor.renderers.layers;

import com.renvinor.cache.TextureMemoryCache;
import com.renvinor.components.CameraState;
import com.renvinor.components.Color;
import com.renvinor.components.Components;
import com.renvinor.components.MutableVector3D;
import com.renvinor.components.Options;
import com.renvinor.components.Point3D;
import com.renvinor.rasterlayers.RasterLayer;
import com.renvinor.renderers.components.MapTileDrawData;
import com.renvinor.renderers.components.MapTileProxy;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.utils.FloatVertexBuffer;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renders raster layer (layer with texture tiles).
 * 
 */

public class RasterLayerRenderer implements LayerRenderer {

	/**
	 * Raster layer this renderer uses for input data.
	 */
	private final RasterLayer layer;

	/**
	 * Render projection this renderer uses.
	 */
	private final RenderProjection renderProjection;

	/**
	 * Texture manager this renderer uses.
	 */
	private final TextureMemoryCache textureMemoryCache;

	/**
	 * Rendering options this renderer will use.
	 */
	private final Options options;

	/**
	 * Time stamp when visible tiles list was last updated.
	 */
	private long visibleTilesTimeStamp;

	/**
	 * List of new visible tiles for fading.
	 */
	private List<MapTileDrawData> newVisibleTiles;

	/**
	 * List of old visible tiles for fading.
	 */
	private List<MapTileDrawData> oldVisibleTiles;

	/**
	 * Current tile fading factor.
	 */
	private float tileFadeAmount;

	/**
	 * Local cache for focus point normal.
	 */
	private MutableVector3D focusPointNormal = new MutableVector3D();

	/**
	 * Set of duplicates, for fading
	 */
	private Set<MapTileProxy> duplicateTileSet = new HashSet<MapTileProxy>();

	/**
	 * Grow-only scratch arrays reused for every tile. The attached buffers are given the used
	 * length, so an array left larger by an earlier tile is fine.
	 */
	private float[] tileVertices = new float[0];
	private FloatVertexBuffer tileVertexBuf = new FloatVertexBuffer();
	private float[] tileColors = new float[0]; 
	private FloatVertexBuffer tileColorBuf = new FloatVertexBuffer();

	public RasterLayerRenderer(RasterLayer layer, RenderProjection renderProjection, TextureMemoryCache textureMemoryCache, Options options) {
		super();
		this.layer = layer;
		this.renderProjection = renderProjection;
		this.textureMemoryCache = textureMemoryCache;
		this.options = options;
	}

	@Override
	public void draw(GL10 gl, CameraState state, Pass pass) {
		if (pass != Pass.BASE) {
			return;
		}

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);

		Color tileColor = layer.getTileColor();

		// The focus point normal is computed once per draw here and read by every drawTile call
		// for shading.
		renderProjection.setNormal(state.focusPoint.x, state.focusPoint.y, state.focusPoint.z, focusPointNormal);

		// Old tiles are drawn first, and only while a fade is running, so the new tiles blend over
		// them. Duplicates are skipped because the new list draws them.
		if (tileFadeAmount < 1) {
			if (oldVisibleTiles != null) {
				for (MapTileDrawData mapTileDrawData : oldVisibleTiles) {
					if (!duplicateTileSet.contains(mapTileDrawData.proxy)) {
						drawTile(gl, mapTileDrawData, state, tileColor, 1);
					}
				}
			}
		}

		if (newVisibleTiles != null) {
			for (MapTileDrawData mapTileDrawData : newVisibleTiles) {
				// A tile present in both lists is drawn fully opaque, so unchanged tiles do not
				// fade out and back in.
				drawTile(gl, mapTileDrawData, state, tileColor, duplicateTileSet.contains(mapTileDrawData.proxy) ? 1 : tileFadeAmount);
			}
		}

		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	@Override
	public void synchronize(GL10 gl) {
		long newVisibleTilesTimeStamp = layer.getVisibleTilesTimeStamp();

		if (newVisibleTilesTimeStamp != visibleTilesTimeStamp) {
			List<MapTileDrawData> newVisibleTilesList = layer.getVisibleTiles();

			// The fade restarts only when there was a previous list to fade from; the first list
			// appears at full opacity.
			tileFadeAmount = newVisibleTiles != null ? 0f : 1f;
			oldVisibleTiles = newVisibleTiles;
			newVisibleTiles = newVisibleTilesList;

			duplicateTileSet.clear();
			// Proxies from the previous list are put into a map, and every tile of the current
			// list whose proxy is found there is marked as a duplicate. This relies on the
			// equality and hash codes of MapTileProxy.
			if (newVisibleTiles != null && oldVisibleTiles != null) {
				Map<MapTileProxy, MapTileDrawData> tempMap = new HashMap<MapTileProxy, MapTileDrawData>();
				for (MapTileDrawData newTile : oldVisibleTiles) {
					tempMap.put(newTile.proxy, newTile);
				}

				for (MapTileDrawData oldTile : newVisibleTiles) {
					// duplicate tile
					if (tempMap.containsKey(oldTile.proxy)) {
						duplicateTileSet.add(oldTile.proxy);
					}
				}
			}
			visibleTilesTimeStamp = newVisibleTilesTimeStamp;
		}

		// fade in by a fixed step per synchronization
		if (tileFadeAmount < 1) {
			// Starting from zero, the first call already yields 0.1, and about ten calls reach 1.
			// Any overshoot from float rounding is clamped just below.
			tileFadeAmount += 0.1f;
		}

		if (tileFadeAmount > 1) {
			tileFadeAmount = 1;
		}

		// Each of these cases ends the fade at once: fading disabled in the options or the layer,
		// a translucent tile color, or the layer not being the base layer of its components.
		if (!(options.isTileFading() && layer.isTileFading())) {
			tileFadeAmount = 1;
		}

		if (layer.getTileColor().a < 1) {
			tileFadeAmount = 1;
		}

		Components comp = layer.getComponents();
		if (comp != null && comp.layers.getBaseLayer() != layer) {
			tileFadeAmount = 1;
		}
	}

	@Override
	public void dispose(GL10 gl) {
	}

	@Override
	public boolean isSynchronized() {
		return tileFadeAmount >= 1;
	}

	private void drawTile(GL10 gl, MapTileDrawData mapTileDrawData, CameraState state, Color tileColor, float fadeAlpha) {
		int texId = textureMemoryCache.getWithoutMod(mapTileDrawData.proxy.fullTileId);

		// A texture id of 0 means the tile's texture is not in the memory cache; the tile is
		// skipped rather than drawn untextured.
		if (texId == 0) {
			return;
		}

		if (!mapTileDrawData.proxy.mapTile.bounds.testIntersection(state.frustum, state.cameraPos)) {
			return;
		}

		// prepare vertex data
		Point3D cameraPos = state.cameraPos;
		double[] tileVertexData = mapTileDrawData.tileVerts;
		// Tile vertices are doubles, and subtracting the camera position before converting to
		// float keeps precision near the viewer.
		if (tileVertices.length < tileVertexData.length) {
			tileVertices = new float[tileVertexData.length];
		}
		float[] tileFloatVertices = tileVertices;
		double cx = cameraPos.x;
		double cy = cameraPos.y;
		double cz = cameraPos.z;
		for (int i = 0; i < tileVertexData.length; i += 3) {
			tileFloatVertices[i + 0] = (float) (tileVertexData[i + 0] - cx);
			tileFloatVertices[i + 1] = (float) (tileVertexData[i + 1] - cy);
			tileFloatVertices[i + 2] = (float) (tileVertexData[i + 2] - cz);
		}
		tileVertexBuf.attach(tileVertices, tileVertexData.length);

		// prepare color data
		float alpha = tileColor.a * fadeAlpha;
		// Channels are multiplied by alpha, giving premultiplied color. With tile alpha 1, fade
		// 0.3 and a white tile, the alpha and each channel become 0.3.
		float r = tileColor.r * alpha;
		float g = tileColor.g * alpha;
		float b = tileColor.b * alpha;

		float[] tileNormals = mapTileDrawData.tileNormals;
		// One RGBA entry is needed per normal: 12 normal floats are 4 normals and need 16 color
		// floats.
		if (tileColors.length < tileNormals.length * 4 / 3) {
			tileColors = new float[tileNormals.length * 4 / 3];
		}
		float[] tileFloatColors = tileColors;
		float fx = (float) focusPointNormal.x;
		float fy = (float) focusPointNormal.y;
		float fz = (float) focusPointNormal.z;
		for (int i1 = 0, i2 = 0; i1 < tileNormals.length; i1 += 3, i2 += 4) {
			// shading from the angle between tile normal and focus point normal
			float shading = (tileNormals[i1 + 0] * fx + tileNormals[i1 + 1] * fy + tileNormals[i1 + 2] * fz) * 0.55f + 0.45f;
			float r2 = r * shading;
			float g2 = g * shading;
			float b2 = b * shading;
			tileFloatColors[i2 + 0] = r2;
			tileFloatColors[i2 + 1] = g2;
			tileFloatColors[i2 + 2] = b2;
			tileFloatColors[i2 + 3] = alpha;
		}
		tileColorBuf.attach(tileColors, tileNormals.length * 4 / 3);
		
		// draw tile
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, tileVertexBuf.build(0, tileVertexBuf.size()));
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mapTileDrawData.tileTexCoordBuf);
		gl.glColorPointer(4, GL10.GL_FLOAT, 0, tileColorBuf.build(0, tileColorBuf.size()));

		gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
		// The capacity of the index buffer is used as the index count, so the whole buffer is
		// drawn.
		gl.glDrawElements(GL10.GL_TRIANGLES, mapTileDrawData.indexBuf.capacity(), GL10.GL_UNSIGNED_SHORT, mapTileDrawData.indexBuf);
	}

}
