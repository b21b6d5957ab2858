/*
 * Keeps GL copies of a model layer's visible models and their textures in two maps keyed by id,
 * and draws the models that are ready. synchronize runs a mark-and-sweep on each call. It clears
 * used flags, marks visible models and their textures, builds textures within a per-call budget,
 * and marks a model synched once all its textures are built. It then keeps related parent or child
 * records in use and removes unmarked records, disposing their textures. draw and drawPicking
 * render only synched models, in the overlay pass, with each transform offset by the camera
 * position.
 */
package com.renvinor.renderers.layers;

import com.renvinor.components.CameraState;
import com.renvinor.components.Point3D;
import com.renvinor.geometry.NMLModel;
import com.renvinor.geometry.VectorElement;
import com.renvinor.nmlpackage.GLModel;
import com.renvinor.nmlpackage.GLSubmesh;
import com.renvinor.nmlpackage.GLTexture;
import com.renvinor.renderers.components.PickingState;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.utils.ColorUtils;
import com.renvinor.utils.LongHashMap;
import com.renvinor.utils.LongMap;
import com.renvinor.utils.Matrix;
import com.renvinor.vectorlayers.NMLModelLayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class NMLModelLayerRenderer implements VectorLayerRenderer {
	private final NMLModelLayer layer;
	private final LongHashMap<ModelRecord> modelMap;
	private final LongHashMap<TextureRecord> textureMap;
	/**
	 * Scratch storage for the saved alpha-test state and the per-model transform, reused on every
	 * draw.
	 */
	private int[] alphaTestFunc = new int[1];
	private float[] alphaTestRef = new float[1];
	private double[] localFrameMatrix = new double[16];
	private float[] glLocalFrameMatrix = new float[16];

	/**
	 * used is recomputed on every synchronize call; synched becomes true once the GL texture is
	 * built.
	 */
	private static class TextureRecord {
		final GLTexture glTexture;
		boolean used;
		boolean synched;
		
		TextureRecord(GLTexture glTexture) {
			this.glTexture = glTexture;
			this.used = false;
			this.synched = false;
		}
	}

	private static class ModelRecord {
		final NMLModel model;
		boolean used;
		boolean synched;

		ModelRecord(NMLModel model) {
			this.model = model;
			this.used = false;
			this.synched = false;
		}
	}

	public NMLModelLayerRenderer(NMLModelLayer layer, RenderProjection proj) {
		this.layer = layer;
		this.modelMap = new LongHashMap<ModelRecord>();
		this.textureMap = new LongHashMap<TextureRecord>();
	}

	/**
	 * Marks a kept model and its textures that already have records; it never creates texture
	 * records.
	 */
	private void markUsed(ModelRecord record) {
		for (NMLModel.Texture texture : record.model.getInternalState().textureMap.values()) {
			TextureRecord tRecord = textureMap.get(texture.id);
			if (tRecord != null) {
				tRecord.used = true;
			}
		}
		record.used = true;
	}

	@Override
	public void synchronize(GL10 gl) {
		// Mark objects as not used.
		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			iterator.next().getValue().used = false;
		}
		for (Iterator<LongMap.Entry<TextureRecord>> iterator = textureMap.entrySetIterator(); iterator.hasNext(); ) {
			iterator.next().getValue().used = false;
		}
		
		// Mark models as used, create missing ones.
		List<NMLModel> visibleModels = !layer.isVisible() ? null : layer.getVisibleElements();
		if (visibleModels == null) {
			visibleModels = new ArrayList<NMLModel>();
		}
		for (NMLModel model : visibleModels) {
			ModelRecord record = modelMap.get(model.getId());
			if (record == null) {
				record = new ModelRecord(model);
				modelMap.put(model.getId(), record);
			}
			GLModel glModel = record.model.getInternalState().glModel;
			// Replace and mark textures.
			for (Map.Entry<String, NMLModel.Texture> textureEntry : record.model.getInternalState().textureMap.entrySet()) {
				String textureId = textureEntry.getKey();
				NMLModel.Texture texture = textureEntry.getValue();
				TextureRecord textureRecord = textureMap.get(texture.id);
				if (textureRecord == null) {
					GLTexture glTexture = new GLTexture(texture.nmlTexture);
					textureRecord = new TextureRecord(glTexture);
					textureMap.put(texture.id, textureRecord);
				}
				// Models that name the same texture id receive the same GLTexture, so each texture
				// is built and disposed once.
				glModel.replaceTexture(textureId, textureRecord.glTexture);
				textureRecord.used = true;
				// Any unbuilt texture clears the model's synched flag, even for a model that was
				// synched earlier.
				if (!textureRecord.synched) {
					record.synched = false;
				}
			}
			record.used = true;
		}

		// Synch textures if possible.
		int totalTextureSize = 512 * 1024;
		for (Iterator<LongMap.Entry<TextureRecord>> iterator = textureMap.entrySetIterator(); iterator.hasNext(); ) {
			TextureRecord textureRecord = iterator.next().getValue();
			if (textureRecord.used && !textureRecord.synched) {
				GLTexture glTexture = textureRecord.glTexture;
				glTexture.build(gl);
				textureRecord.synched = true;
				totalTextureSize -= (128 * 1024 + glTexture.getTotalTextureSize());
				if (totalTextureSize < 0) {
					break;
				}
			}
		}
		
		// Synch models if possible
		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			ModelRecord record = iterator.next().getValue();
			// A model is synched only when every texture has a built record; a model with no
			// textures is synched at once.
			if (record.used && !record.synched) {
				boolean synched = true;
				for (Map.Entry<String, NMLModel.Texture> textureEntry : record.model.getInternalState().textureMap.entrySet()) {
					NMLModel.Texture texture = textureEntry.getValue();
					TextureRecord textureRecord = textureMap.get(texture.id);
					if (textureRecord == null || !textureRecord.synched) {
						synched = false;
						break;
					}
				}
				record.synched = synched;
			}
		}
		
		// While a model is not synched yet, keep its first synched parent in use.
		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			ModelRecord record = iterator.next().getValue();
			if (record.used && !record.synched) {
				for (long parentId : record.model.getParentIds()) {
					ModelRecord parent = modelMap.get(parentId);
					if (parent != null && parent.synched) {
						markUsed(parent);
						break;
					}
				}
			}
		}

		// Keep an unused synched child while its used parent is not synched yet.
		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			ModelRecord record = iterator.next().getValue();
			if (!record.used && record.synched) {
				loop:
				for (long parentId : record.model.getParentIds()) {
					ModelRecord parent = modelMap.get(parentId);
					if (parent != null) {
						if (parent.synched) {
							break loop;
						}
						if (parent.used) {
							markUsed(record);
							break loop;
						}
					}
				}
			}
		}

		// Delete not-used models
		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			LongMap.Entry<ModelRecord> entry = iterator.next();
			ModelRecord record = entry.getValue();
			if (!record.used) {
				iterator.remove();
			}
		}

		// Delete not-used textures
		for (Iterator<LongMap.Entry<TextureRecord>> iterator = textureMap.entrySetIterator(); iterator.hasNext(); ) {
			LongMap.Entry<TextureRecord> entry = iterator.next();
			TextureRecord textureRecord = entry.getValue();
			if (!textureRecord.used) {
				textureRecord.glTexture.dispose(gl);
				iterator.remove();
			}
		}
	}

	@Override
	public boolean isSynchronized() {
		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			ModelRecord record = iterator.next().getValue();
			if (record.used && !record.synched) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void dispose(GL10 gl) {
		for (TextureRecord textureRecord : textureMap.values()) {
			textureRecord.glTexture.dispose(gl);
		}
		modelMap.clear();
		textureMap.clear();
	}

	@Override
	public void draw(GL10 gl, CameraState cameraState, LayerRenderer.Pass pass) {
		if(pass != LayerRenderer.Pass.OVERLAY) {
			return;
		}

		gl.glDisable(GL11.GL_CULL_FACE);
		gl.glDisable(GL11.GL_TEXTURE_2D);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

		// The alpha-test state can be read back only through GL11, so it is saved and restored
		// only in that case.
		boolean hasGl11 = gl instanceof GL11;
		if (hasGl11) {
			GL11 gl11 = (GL11) gl;
			gl11.glGetIntegerv(GL11.GL_ALPHA_TEST_FUNC, alphaTestFunc, 0);
			gl11.glGetFloatv(GL11.GL_ALPHA_TEST_REF, alphaTestRef, 0);
			gl.glAlphaFunc(GL11.GL_GREATER, layer.getAlphaTestRef());
		}

		Point3D cameraPos = cameraState.cameraPos;

		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			ModelRecord record = iterator.next().getValue();
			if (!record.synched) {
				continue;
			}
			NMLModel.NMLModelInternalState state = record.model.getInternalState();
			// The copied transform has the camera position subtracted from its translation,
			// indices 12-14, so the model is drawn relative to the camera.
			for (int i = 0; i < 16; i++) {
				localFrameMatrix[i] = state.globalTransformMatrix[i];
			}
			localFrameMatrix[12] -= cameraPos.x;
			localFrameMatrix[13] -= cameraPos.y;
			localFrameMatrix[14] -= cameraPos.z;
			
			double dx = state.pos.x - cameraPos.x;
			double dy = state.pos.y - cameraPos.y;
			double dz = state.pos.z - cameraPos.z;
			// Indices 8-10 are the third column of the column-major transform, the model's local z
			// axis.
			if (localFrameMatrix[8] * dx + localFrameMatrix[9] * dy + localFrameMatrix[10] * dz > 0) {
				// Camera is below the model's base plane
				continue;
			}

			Matrix.doubleToFloatM(glLocalFrameMatrix, 0, localFrameMatrix, 0);
			gl.glPushMatrix();
			gl.glMultMatrixf(glLocalFrameMatrix, 0);
			state.glModel.draw(gl, GLSubmesh.DrawMode.DRAW_NORMAL);
			gl.glPopMatrix();
		}

		// Resets the current color and restores culling, which were changed for model drawing.
		gl.glColor4f(1, 1, 1, 1);
		gl.glEnable(GL11.GL_CULL_FACE);

		if (hasGl11) {
			gl.glAlphaFunc(alphaTestFunc[0], alphaTestRef[0]);
		}
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
	}

	@Override
	public Point3D calculateElementLabelPos(VectorElement element, CameraState cameraState, Point3D defaultPos) {
		if(element instanceof NMLModel.Proxy) {
			return ((NMLModel.Proxy)element).getInternalState().pos;
		} else if(element instanceof NMLModel) {
			return ((NMLModel)element).getInternalState().pos;
		} else {
			return defaultPos;
		}
	}

	@Override
	public void drawPicking(GL10 gl, final CameraState cameraState, PickingState pickingState, final LayerRenderer.Pass pass) {
		if (pass != LayerRenderer.Pass.OVERLAY) {
			return;
		}

		gl.glDisable(GL11.GL_CULL_FACE);
		gl.glDisable(GL11.GL_TEXTURE_2D);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);

		Point3D cameraPos = cameraState.cameraPos;

		for (Iterator<LongMap.Entry<ModelRecord>> iterator = modelMap.entrySetIterator(); iterator.hasNext(); ) {
			ModelRecord record = iterator.next().getValue();
			if (!record.synched) {
				continue;
			}
			NMLModel.NMLModelInternalState state = record.model.getInternalState();
			for (int i = 0; i < 16; i++) {
				localFrameMatrix[i] = state.globalTransformMatrix[i];
			}
			localFrameMatrix[12] -= cameraPos.x;
			localFrameMatrix[13] -= cameraPos.y;
			localFrameMatrix[14] -= cameraPos.z;

			double dx = state.pos.x - cameraPos.x;
			double dy = state.pos.y - cameraPos.y;
			double dz = state.pos.z - cameraPos.z;
			if (localFrameMatrix[8] * dx + localFrameMatrix[9] * dy + localFrameMatrix[10] * dz > 0) {
				// Camera is below the model's base plane
				continue;
			}

			Matrix.doubleToFloatM(glLocalFrameMatrix, 0, localFrameMatrix, 0);
			gl.glPushMatrix();
			gl.glMultMatrixf(glLocalFrameMatrix, 0);
			final NMLModel model = record.model;
			if (pickingState != null) {
				pickingState.bindHandler(gl, new PickingState.Handler() {
					@Override
					public void draw(GL10 gl) {
						drawPicking(gl, cameraState, null, pass);
					}

					@Override
					public VectorElement resolve(byte[] bytes) {
						// Without a proxy map the whole model is returned; otherwise the picked
						// color bytes are decoded into a handle and looked up in the proxy map.
						if (model.getProxyMap() == null) {
							return model;
						} else {
							int handle = ColorUtils.decodeIntFromColor(bytes);
							return (VectorElement) model.getProxyMap().get(handle);
						}
					}
				});
			}
			state.glModel.draw(gl, pickingState != null ? GLSubmesh.DrawMode.DRAW_CONST : GLSubmesh.DrawMode.DRAW_VERTEX_IDS);
			gl.glPopMatrix();
		}

		gl.glColor4f(1, 1, 1, 1);
		gl.glEnable(GL11.GL_CULL_FACE);
		gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
	}
}
