/*
 * Draws the layer's visible 3D polygons as colored triangles in the overlay pass, and draws the
 * same triangles with per-element ID colors for picking. Both draw methods first call
 * buildPolygonBuffers, which refills the shared vertex, color and picking-color buffers from the
 * layer, so nothing is cached between calls and synchronize has nothing to do. Vertices are made
 * relative to the camera position before they reach GL. The buffers are then submitted in chunks
 * no larger than the vertex limit that GLUtils reports.
 */
package com.renvinor.renderers.layers;

import com.renvinor.components.CameraState;
import com.renvinor.components.Color;
import com.renvinor.components.Point3D;
import com.renvinor.geometry.Polygon3D;
import com.renvinor.geometry.VectorElement;
import com.renvinor.renderers.components.PickingState;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.Style;
import com.renvinor.utils.ByteVertexBuffer;
import com.renvinor.utils.ColorUtils;
import com.renvinor.utils.FloatVertexBuffer;
import com.renvinor.utils.GLUtils;
import com.renvinor.vectorlayers.Polygon3DLayer;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Polygon3DLayerRenderer implements VectorLayerRenderer {
	private final Polygon3DLayer layer;
	/**
	 * Flat x,y,z float triples for the visible polygons, refilled on each buildPolygonBuffers
	 * call; vertex i occupies floats 3i to 3i+2.
	 */
	private FloatVertexBuffer polygonVertices = new FloatVertexBuffer();
	/**
	 * RGBA bytes, four per vertex, kept aligned with polygonVertices so both can be sliced with
	 * the same vertex offset.
	 */
	private ByteVertexBuffer polygonColors = new ByteVertexBuffer();
	private ByteVertexBuffer pickingColors = new ByteVertexBuffer();
	/**
	 * Scratch array that ColorUtils fills with the encoded picking ID; it is reused for every
	 * polygon.
	 */
	private byte[] pickingColor = new byte[4];

	public Polygon3DLayerRenderer(Polygon3DLayer layer, RenderProjection renderProjection) {
		this.layer = layer;
	}

	@Override
	public void draw(GL10 gl, CameraState state, Pass pass) {
		if (pass != Pass.OVERLAY) {
			return;
		}

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		buildPolygonBuffers(state, null);

		int maxVertices = GLUtils.getMaxVertexBufferSize(gl);
		// Offsets count vertices, so float data starts at offset*3 and color bytes at offset*4.
		// For 25 vertices and a limit of 10, the chunks are 10, 10 and 5.
		for (int offset = 0; offset < polygonVertices.size()/3; offset += maxVertices) {
			int nVertices = Math.min(maxVertices, polygonVertices.size()/3 - offset);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, polygonVertices.build(offset*3, nVertices*3));
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, polygonColors.build(offset*4, nVertices*4));
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, nVertices);
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	@Override
	public void drawPicking(GL10 gl, CameraState state, PickingState pickingState, Pass pass) {
		if (pass != Pass.OVERLAY) {
			return;
		}

		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Passing pickingState also binds each polygon to a picking ID and fills pickingColors.
		buildPolygonBuffers(state, pickingState);
		int maxVertices = GLUtils.getMaxVertexBufferSize(gl);
		for (int offset = 0; offset < polygonVertices.size()/3; offset += maxVertices) {
			int nVertices = Math.min(maxVertices, polygonVertices.size()/3 - offset);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, polygonVertices.build(offset*3, nVertices*3));
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glColorPointer(4, GL10.GL_UNSIGNED_BYTE, 0, pickingColors.build(offset*4, nVertices*4));
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, nVertices);
		}
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	private void buildPolygonBuffers(CameraState state, PickingState pickingState) {
		List<Polygon3D> polygonList = layer.getVisibleElements();
		// A null list is treated as empty: all three buffers end up cleared and the draw loop runs
		// zero times.
		if (polygonList == null) {
			polygonList = new ArrayList<Polygon3D>();
		}

		Point3D cameraPos = state.cameraPos;

		polygonVertices.clear();
		polygonColors.clear();
		pickingColors.clear();

		for (Polygon3D polygon : polygonList) {
			Style style = polygon.getInternalState().activeStyle;
			// A polygon without an active style adds no vertices, colors or picking IDs.
			if (style == null) {
				continue;
			}

			Point3D pos = polygon.getInternalState().origin;
			// The camera offset is subtracted before the float cast, which keeps coordinates small
			// near the camera, where float precision matters most.
			float relativeX = (float) (pos.x - cameraPos.x);
			float relativeY = (float) (pos.y - cameraPos.y);
			float relativeZ = (float) (pos.z - cameraPos.z);

			float[] vertices = polygon.getInternalState().vertices;
			// The bound stops at the last complete triple, so one or two trailing floats are
			// ignored.
			for (int vertexIndex = 0; vertexIndex + 3 <= vertices.length; vertexIndex += 3) {
				polygonVertices.add(relativeX + vertices[vertexIndex+0], relativeY + vertices[vertexIndex+1], relativeZ + vertices[vertexIndex+2]);
			}

			Color color = style.color;

			float[] polygonColor = polygon.getInternalState().colors;
			// Each RGB triple becomes one RGBA vertex color, scaled by the style color and
			// premultiplied by its alpha. With a source value of 1.0, style r 0.5 and a 0.5:
			// 1.0*0.5*255 = 127.5, then times 0.5 = 63.75, stored as 63; alpha 255*0.5 = 127.5 is
			// stored as 127.
			for (int i = 0; i < polygonColor.length; i += 3) {
				float r = polygonColor[i+0] * color.a * 255;
				float g = polygonColor[i+1] * color.a * 255;
				float b = polygonColor[i+2] * color.a * 255;
				polygonColors.add((byte)(r * color.r), (byte)(g * color.g), (byte)(b * color.b), (byte)(255 * color.a));
			}

			if (pickingState != null) {
				// Every vertex of the polygon gets the same encoded ID color, so any pixel the
				// polygon covers in the picking pass maps back to this element.
				int pickingColorId = pickingState.bindElement(polygon);
				ColorUtils.encodeIntAsColor(pickingColorId, pickingColor);

				for (int i = 0; i < polygonColor.length; i += 3) {
					pickingColors.add(pickingColor[0], pickingColor[1], pickingColor[2], pickingColor[3]);
				}
			}
		}
	}

	@Override
	public Point3D calculateElementLabelPos(VectorElement vectorElement,
			CameraState state, Point3D temp) {
		// No label position is computed; the caller's temp point is returned unchanged.
		return temp;
	}
	
	@Override
	public boolean isSynchronized() {
		// Always reports synchronized, because all drawing data is rebuilt from the layer during
		// draw.
		return true;
	}

	@Override
	public void synchronize(GL10 gl) {
	}

	@Override
	public void dispose(GL10 gl) {
	}
}
