/*
 * Keeps one GL texture per visible text label and draws the labels as triangles built by
 * BillBoardVertexBuilder, with time-based fade in and fade out. synchronize walks the layer's
 * visible texts and creates or replaces a texture when a label's TextInfo changes, with at most
 * four uploads per call. It then advances each record's alpha by the elapsed time and deletes the
 * textures of labels that have faded out. draw and drawPicking read the same textMap and render
 * with an identity model-view matrix. layerSynchronized is false while uploads are deferred or any
 * fade is still running, and dispose releases every texture.
 */
package com.renvinor.renderers.layers;

import com.renvinor.components.CameraState;
import com.renvinor.components.Point3D;
import com.renvinor.components.TextureInfo;
import com.renvinor.geometry.Text;
import com.renvinor.geometry.VectorElement;
import com.renvinor.renderers.components.PickingState;
import com.renvinor.renderers.utils.BillBoardVertexBuilder;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.TextStyle;
import com.renvinor.utils.FloatVertexBuffer;
import com.renvinor.utils.GLUtils;
import com.renvinor.utils.Matrix;
import com.renvinor.vectorlayers.TextLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.microedition.khronos.opengles.GL10;

/**
 * Renderer for text layers.
 * 
 */
public class TextLayerRenderer extends BillBoardLayerRenderer {

	/**
	 * Shared empty list used when the layer is hidden or reports no visible elements; it is only
	 * iterated.
	 */
	private static final List<Text> EMPTY_TEXT_LIST = new ArrayList<Text>();

	/**
	 * Vector layer this renderer uses for input data.
	 */
	private final TextLayer layer;

	/**
	 * Vertex builder used for calculating element vertices.
	 */
	private final BillBoardVertexBuilder vertexBuilder;

	/**
	 * Buffer for storing vertex data.
	 */
	private final FloatVertexBuffer elementVertexBuf = new FloatVertexBuffer();

	/**
	 * Buffer for storing texture coordinate data.
	 */
	private final FloatVertexBuffer elementTexCoordBuf = new FloatVertexBuffer();

	/**
	 * Per-label state: textInfo is compared to detect changes, and texture is the GL texture id.
	 * textureInfo supplies texture data for vertex generation, and alpha is the fade level from 0
	 * to 1. visible is recomputed on each synchronize, and lastTimestamp is when alpha was last
	 * advanced.
	 */
	private static class TextRecord {
		final Text.TextInfo textInfo;
		final int texture;
		final TextureInfo textureInfo;
		float alpha;
		boolean visible;
		long lastTimestamp;

		TextRecord(Text.TextInfo textInfo, int texture, TextureInfo textureInfo) {
			this.textInfo = textInfo;
			this.texture = texture;
			this.textureInfo = textureInfo;
			this.alpha = 0f;
			this.visible = false;
			// A new record starts at the current time, so its first fade step covers zero elapsed
			// time.
			this.lastTimestamp = System.currentTimeMillis();
		}
	}

	/**
	 * Map from text element to its texture record.
	 */
	private Map<Text, TextRecord> textMap = new HashMap<Text, TextRecord>();

	/**
	 * Layer was fully synchronized at last synchronization call.
	 */
	private boolean layerSynchronized = false;

	public TextLayerRenderer(TextLayer layer, RenderProjection renderProjection) {
		super(renderProjection);
		this.layer = layer;
		vertexBuilder = new BillBoardVertexBuilder(renderProjection);
	}

	@Override
	public void synchronize(GL10 gl) {
		List<Text> visibleElementList = (layer.isVisible() ? layer.getVisibleElements() : null);
		if (visibleElementList == null) {
			visibleElementList = EMPTY_TEXT_LIST;
		}

		long currentTimeStamp = System.currentTimeMillis();
		for (Entry<Text, TextRecord> entry : textMap.entrySet()) {
			TextRecord record = entry.getValue();
			// Every record starts as invisible. The loop below re-marks only the labels still
			// shown, and the rest fade out.
			record.visible = false;
		}
		layerSynchronized = true;

		final boolean textFading = layer.isTextFading();

		// for each visible element, add text record with correct styles
		int cnt = 0;
		// cnt counts the textures built in this call; the limit of four spreads a large label
		// change over several calls.
		for (Text text : visibleElementList) {
			if(text.getInternalState().activeStyle == null || !text.getInternalState().visible){
				continue;
			}

			Text.TextInfo textInfo = text.getInternalState().textInfo;
			if (textInfo == null) {
				continue;
			}

			// if text does not exist, or style has changed, need to
			// create new texture
			TextRecord existingRecord = textMap.get(text);
			// The previous alpha and timestamp are saved so that a replaced record continues its
			// fade instead of restarting from zero.
			float textAlpha = 0;
			long textTimeStamp = currentTimeStamp;
			if (existingRecord != null) {
				textAlpha = existingRecord.alpha;
				textTimeStamp = existingRecord.lastTimestamp;
				// A changed TextInfo drops the old texture only when the upload budget allows a
				// replacement. Otherwise the old record and texture stay in use for this call.
				if (!textInfo.equals(existingRecord.textInfo) ) {
				    if(cnt < 4){ // allow only 4 new textures per frame
				        GLUtils.deleteTexture(gl, existingRecord.texture);
				        existingRecord = null;
				    }
				}
			}

			if (existingRecord == null) {
			    if(cnt < 4){ // allow only 4 new textures per frame
    				TextureInfo textureInfo = textInfo.createTextureInfo();
    				int texture = GLUtils.buildMipmaps(gl, textureInfo.bitmap);

    				// set texwrap
    				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE );
    				gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE );

    				existingRecord = new TextRecord(textInfo, texture, textureInfo);
    				textMap.put(text, existingRecord);

    				// The bitmap is released after upload. The record keeps textureInfo, while the
    				// GL texture holds the pixels.
    				textureInfo.bitmap.recycle();
    				cnt++;
			    } else {
			        // A label that could not get a texture is skipped for now, and the layer
			        // reports itself unsynchronized so that another synchronize is needed.
			        layerSynchronized = false;
			        continue; // wait next frame
			    }
			}

			// add text record to visible text map
			existingRecord.visible = true;
			existingRecord.alpha = textAlpha;
			existingRecord.lastTimestamp = textTimeStamp;
		}

		// handle labels that are no longer visible
		Iterator<Entry<Text, TextRecord>> entryIterator = textMap.entrySet().iterator();
		while (entryIterator.hasNext()) {
			TextRecord record = entryIterator.next().getValue();

			float timeDiff = currentTimeStamp - record.lastTimestamp;
			record.lastTimestamp = currentTimeStamp;
			if (record.visible) {
				if (textFading) {
					// Alpha moves by the elapsed milliseconds divided by 400, so a full fade takes
					// 400 ms; 100 ms since the last update adds 0.25.
					record.alpha += timeDiff / 400.0f;
					if (record.alpha < 1) {
						layerSynchronized = false;
					} else {
						record.alpha = 1;
					}
				} else {
					record.alpha = 1;
				}
			} else {
				if (textFading) {
					record.alpha -= timeDiff / 400.0f;
					if (record.alpha > 0) {
						layerSynchronized = false;
					} else {
						record.alpha = 0;
					}
				} else {
					record.alpha = 0;
				}

				// With fading off, a hidden label's alpha drops to 0 at once, so its texture is
				// deleted in the same call in which it disappears.
				if (record.alpha == 0) {
					// label disappeared. Destroy
					GLUtils.deleteTexture(gl, record.texture);
					entryIterator.remove();
				}
			}
		}
	}

	@Override
	public boolean isSynchronized() {
		return layerSynchronized;
	}

	@Override
	public void dispose(GL10 gl) {
		// Deletes every label texture; the map is cleared afterwards, so a later synchronize
		// rebuilds the textures from scratch.
		for (TextRecord record : textMap.values()) {
			GLUtils.deleteTexture(gl, record.texture);
		}
		textMap.clear();
	}

	@Override
	public void draw(GL10 gl, CameraState state, Pass pass) {
		// Z-ordered layers draw only in the overlay pass; other layers draw in every pass except
		// overlay.
		if ((pass == Pass.OVERLAY) != layer.isZOrdered()) {
			return;
		}

		if (textMap.isEmpty()) {
			return;
		}

		vertexBuilder.setCamera(state);

		gl.glColor4f(1, 1, 1, 1);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		gl.glPushMatrix();
		// The identity model-view means the current matrix is not applied to the vertices the
		// builder produces.
		gl.glLoadIdentity();
		for (Entry<Text, TextRecord> entry : textMap.entrySet()) {
			Text text = entry.getKey();
			TextRecord record = entry.getValue();

			TextStyle textStyle = record.textInfo.textStyle;

			if (textStyle == null) {
				continue;
			}

			Text.TextInternalState internalState = text.getInternalState();
			elementVertexBuf.clear();
			elementTexCoordBuf.clear();
			
			boolean result = vertexBuilder.generateElementVertices(text, textStyle, internalState.pos, internalState.localFrameMatrix, internalState.rotationDeg, elementVertexBuf, record.textureInfo, elementTexCoordBuf);
			if (!result) {
				continue;
			}

			gl.glBindTexture(GL10.GL_TEXTURE_2D, record.texture);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, elementVertexBuf.build(0, elementVertexBuf.size()));
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, elementTexCoordBuf.build(0, elementTexCoordBuf.size()));
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);


			// All four components are scaled by the record's alpha, so a label at alpha 0.5 is
			// drawn with color (0.5, 0.5, 0.5, 0.5).
			gl.glColor4f(record.alpha, record.alpha, record.alpha, record.alpha);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, elementVertexBuf.size() / 3);
		}
		gl.glPopMatrix();

		// Resets the color to white so later drawing is not tinted by the last label's alpha.
		gl.glColor4f(1, 1, 1, 1);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	}

	@Override
	public Point3D calculateElementLabelPos(VectorElement vectorElement, CameraState state, Point3D temp) {
		if (vectorElement instanceof Text) {
			Text text = (Text) vectorElement;
			TextStyle textStyle = (TextStyle) text.getInternalState().activeStyle;
			if (textStyle == null) {
				// Returns null when the text has no active style, and also below when the builder
				// cannot compute the matrix.
				return null;
			}
			Text.TextInfo textInfo = text.getInternalState().textInfo;

			double[] localMVM = new double[16];
			vertexBuilder.setCamera(state);

			// Rotation 0 is passed instead of the label's rotationDeg, so the anchor position
			// ignores label rotation.
			boolean result = vertexBuilder.calculateElementMVMatrix(text, textStyle, text.getInternalState().pos, text.getInternalState().localFrameMatrix, 0f, textInfo.textureWidth, textInfo.textureHeight, localMVM);

			if (!result) {
				return null;
			}

			double[] modelViewMatrix = new double[16];
			Matrix.invertM(modelViewMatrix, 0, state.modelviewMatrix, 0);

			// Slots 0-3 hold the input point and slots 4-7 the intermediate result. The first
			// multiply writes slot 4 from slot 0, and the second writes back into slot 0 from slot
			// 4. The point sits at half the negated anchor values, so labelAnchorX 1 gives x =
			// -0.5.
			double[] pointVertices = new double[] {
					-textStyle.labelAnchorX * 0.5, -textStyle.labelAnchorY * 0.5, 0, 1, // vec
					0, 0, 0, 0 // result
			};
			Matrix.multiplyMV(pointVertices, 4, localMVM, 0, pointVertices, 0); // to
																				// world
																				// coords
			Matrix.multiplyMV(pointVertices, 0, modelViewMatrix, 0, pointVertices, 4); // to
																						// camera
																						// relative

			temp = new Point3D(pointVertices[0], pointVertices[1], pointVertices[2]);
			// The returned point is newly allocated; the caller's temp object is not modified in
			// this branch.
			return temp;
		}

		// For elements that are not Text, the caller's temp point is returned unchanged.
		return temp;
	}

	@Override
	public void drawPicking(GL10 gl, CameraState state, PickingState pickingState, Pass pass) {
		if ((pass == Pass.OVERLAY) != layer.isZOrdered()) {
			return;
		}

		// Texturing is off, so only the picking color fills each label's triangles.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);

		// Draw all labels
		gl.glPushMatrix();
		gl.glLoadIdentity();
		for (Entry<Text, TextRecord> entry : textMap.entrySet()) {
			Text text = entry.getKey();
			TextRecord record = entry.getValue();

			TextStyle textStyle = record.textInfo.textStyle;
			// Only labels whose style enables pickingMode are drawn in the picking pass.
			if (textStyle == null || !textStyle.pickingMode) {
				continue;
			}

			Text.TextInternalState internalState = text.getInternalState();
			elementVertexBuf.clear();
			elementTexCoordBuf.clear();
			boolean result = vertexBuilder.generateElementVertices(text, textStyle, internalState.pos, internalState.localFrameMatrix, internalState.rotationDeg, elementVertexBuf, record.textureInfo, elementTexCoordBuf);
			if (!result) {
				continue;
			}
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, elementVertexBuf.build(0, elementVertexBuf.size()));
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

			// The text is bound in pickingState just before its triangles are drawn, so the pixels
			// they cover identify this label.
			pickingState.bindElement(gl, text);

			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, elementVertexBuf.size() / 3);
		}
		gl.glPopMatrix();
	}
}
