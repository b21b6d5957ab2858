package com.renvinor.renderers;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvinor.components.Color;
import com.renvinor.components.Components;
import com.renvinor.components.Vector3D;
import com.renvinor.log.Log;
import com.renvinor.renderers.rendersurfaces.RenderSurface;
import com.renvinor.utils.Const;
import com.renvinor.utils.Matrix;

import java.lang.reflect.Method;

import javax.microedition.khronos.opengles.GL10;

/**
 * Alternative 3D renderer: supports some stereoscopic rendering methods.
 */
public class MapRenderer3DStereo extends MapRenderer3D {

    /**
     * Local model view matrix (no position info included).
     */
    private final float[] localMVMatrix1 = new float[16];

    /**
     * Local model view matrix (no position info included).
     */
    private final float[] localMVMatrix2 = new float[16];

    /**
     * perspective projection matrix (+ screen coords <=> normalized device
     * coords)
     */
    final private float[] projectionMatrix1 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0 };

    /**
     * perspective projection matrix (+ screen coords <=> normalized device
     * coords)
     */
    final private float[] projectionMatrix2 = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, 0, 0, 0, 0 };

    /**
     * the change count of modelview matrix after the stereo matrices were
     * calculated
     */
    private int matricesChangeCount;

    /**
     * Set in onSurfaceChanged; while false every frame falls back to the mono renderer.
     */
    private boolean supported = false;

    public MapRenderer3DStereo(final Components components, final RenderSurface rSurface) {
        super(components, rSurface);
    }

    @Override
    public void onSurfaceChanged(final GL10 gl, final int surfaceWidth, final int surfaceHeight) {
        // HTC stereo is tried first and Real 3D only if it fails; both need a landscape surface.
        supported = switchToHTC3D(view.getHolder().getSurface(), surfaceWidth, surfaceHeight);
        if (!supported) {
            supported = switchToReal3D(view.getHolder(), surfaceWidth, surfaceHeight);
        }
        super.onSurfaceChanged(gl, surfaceWidth, surfaceHeight);
        if (supported) {
            // force re-calculation
            aspect = width / height / 1.0f;
        }
    }

    @Override
    public void onDrawFrame(final GL10 gl) {
        if (!supported) {
            super.onDrawFrame(gl);
            return;
        }

        // Cleared at frame start so a render requested during this frame schedules another one.
        redrawPending = false;

        frameStartTime = System.currentTimeMillis();

        rSelectedVectorElement = selectedVectorElement;

        synchronizeLayerRenderers(gl);

        loadTextures(gl);

        handleAnimations();
        handleKineticPanning();
        handleKineticRotation();

        detectClick(gl);

        // create matrices for both eyes
        // we sometimes have to use multiple pass if the matrices cannot be
        // calculated in one go due
        // to model view matrix not yet been available for drawBackground()
        // method (generalLock race
        // problem)
        if (matricesChanged) {
            // Count 1 makes the two handleMatrices calls below compute both eyes; the second call
            // resets it to 0.
            matricesChangeCount = 1;
            handleMatrices(gl, 0);
            handleMatrices(gl, 1);
        }
        
        setupRenderState(gl);
        updateLabel(gl);

        // clear buffers, useful for transparent clear color
        final Color clearColor = options.getClearColor();
        gl.glClearColor(clearColor.r, clearColor.g, clearColor.b, clearColor.a);
        // Cleared once for the whole surface, so the second eye's pass does not wipe the first.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // draw two sub frames
        draw(gl, 0);
        draw(gl, 1);

        checkGLError(gl);

        lastFrameTime = (int) (System.currentTimeMillis() - frameStartTime);
        if (lastFrameTime > 200) {
            Log.debug("MapRenderer3DStereo.onDrawFrame: Last frame time " + lastFrameTime + "ms");
        }

        captureGLView(gl);

        Thread.yield();

    }

    private void draw(final GL10 gl, final int index) {
        // TODO: add singleeye optimized drawers (components culling and drawing
        // with separate flag)
        double eyeSeparation = near / 4f * 0.04f * options.getStereoModeStrength();

        if (index == 0) {
            // Left half of the surface for eye 0, right half for eye 1.
            gl.glViewport(0, 0, (int) width / 2, (int) height);
        } else {
            gl.glViewport((int) width / 2, 0, (int) width / 2, (int) height);
        }

        if (index == 0) {
            double top = near * Const.HALF_FOV_TAN_Y;
            double bottom = -top;
            double left = aspect * bottom + eyeSeparation / 2.0;
            double right = aspect * top + eyeSeparation / 2.0;

            if (focusPointOffset != null) {
                // The focus point offset, in pixels, is turned into near-plane units; both eye
                // frustums apply it.
                final double dx = near * 2f * Const.HALF_FOV_TAN_Y * focusPointOffset.x / height;
                final double dy = near * 2f * Const.HALF_FOV_TAN_Y * focusPointOffset.y / height;
                left += dx;
                right += dx;
                bottom += dy;
                top += dy;
            }

            // left eye wants asymmetric viewing frustum so it focuses on point
            // which origin is not
            // in the screen center
            Matrix.frustumReinitializeM(projectionMatrix1, left, right, bottom, top, near, far);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadMatrixf(projectionMatrix1, 0);

            // Set the model view matrix. This matrix can be said to represent
            // the
            // camera position. NOTE: In OpenGL 1, a ModelView matrix is used
            // which is
            // a combination of a model and view matrix. In
            // OpenGL 2, we can keep track of these matrices separately if we
            // choose.
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadMatrixf(localMVMatrix1, 0);
        } else {
            double top = near * Const.HALF_FOV_TAN_Y;
            double bottom = -top;
            double left = aspect * bottom - eyeSeparation / 2.0;
            double right = aspect * top - eyeSeparation / 2.0;

            if (focusPointOffset != null) {
                // The focus point offset, in pixels, is turned into near-plane units; both eye
                // frustums apply it.
                final double dx = near * 2f * Const.HALF_FOV_TAN_Y * focusPointOffset.x / height;
                final double dy = near * 2f * Const.HALF_FOV_TAN_Y * focusPointOffset.y / height;
                left += dx;
                right += dx;
                bottom += dy;
                top += dy;
            }

            // right eye wants asymmetric viewing frustum so it focuses on point
            // which origin is not
            // in the screen center
            Matrix.frustumReinitializeM(projectionMatrix2, left, right, bottom, top, near, far);
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glLoadMatrixf(projectionMatrix2, 0);

            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glLoadMatrixf(localMVMatrix2, 0);
        }

        // draw the map background with fading first
        setupGLState(gl);
        drawBackground(gl);
        drawDepth(gl);
        drawLayers(gl);
        drawLabel(gl);
        drawWatermark(gl);

        // reset viewport
        gl.glViewport(0, 0, (int) width, (int) height);

        // restore mono matrices (useful when app attempts to use Z values)
        gl.glMatrixMode(GL10.GL_PROJECTION);
        gl.glLoadMatrixf(projectionMatrix, 0);

        gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadMatrixf(localMVMatrix, 0);
    }

    /**
     * creates matrices for stereoscopic rendering
     */
    private void handleMatrices(final GL10 gl, final int index) {
        
        // update calculation of both eyes in case matrix was force recalculated
        if (matricesChangeCount > 0) {

            // The counter goes 1, then 2 after the first call, then 0 after the second, so exactly
            // two calls do work per change.
            if (matricesChangeCount > 1) {
                matricesChangeCount = 0;
            } else {
                ++matricesChangeCount;
            }

            // Locked so cameraPos, focusPoint and upVector cannot change while the eye matrix is
            // built.
            generalLock.lock();
            double eye = 0;
            if (index == 0) {
                eye = -1;
            } else {
                eye = 1;
            }

            try {

                double eyeSeparation = 0.02f * options.getStereoModeStrength();

                Vector3D viewVector = new Vector3D(cameraPos, focusPoint);
                // The cross product of view and up directions points sideways; each eye is shifted
                // along it, -1 left and +1 right.
                Vector3D viewNormalVector = Vector3D.crossProduct(viewVector, upVector).getNormalized();
                Vector3D viewTranslationVector = new Vector3D(viewNormalVector.x * eyeSeparation, viewNormalVector.y * eyeSeparation, viewNormalVector.z * eyeSeparation);

                Matrix.setLookAtM(modelviewMatrixDbl, cameraPos.x + viewTranslationVector.x * eye, cameraPos.y + viewTranslationVector.y * eye,
                        cameraPos.z + viewTranslationVector.z * eye, focusPoint.x + viewTranslationVector.x * eye, focusPoint.y + viewTranslationVector.y * eye, focusPoint.z
                                + viewTranslationVector.z * eye, upVector.x, upVector.y, upVector.z);

                Matrix.doubleToFloatM(modelviewMatrix, 0, modelviewMatrixDbl, 0);
                
                Matrix.copyM(localMVMatrix, 0, modelviewMatrix, 0);
                // Translation is zeroed so the local matrix holds only rotation, like the mono
                // localMVMatrix.
                localMVMatrix[12] = 0;
                localMVMatrix[13] = 0;
                localMVMatrix[14] = 0;
                
                Matrix.copyM(index == 0 ? localMVMatrix1 : localMVMatrix2, 0, localMVMatrix, 0);
                
            } finally {
                generalLock.unlock();
            }
        }
    }

    private static boolean switchToHTC3D(Surface surface, int width, int height) {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            Class<?> displaySetting = loader.loadClass("com.htc.view.DisplaySetting");
            Method m = displaySetting.getMethod("setStereoscopic3DFormat", Surface.class, int.class);
            // is it landscape?
            boolean is3D = width > height;
            Object result = m.invoke(null, surface, is3D ? 1 : 0);
            Log.debug("MapRenderer3DStereo.switchToHTC3D: HTC 3D stereo enabled: " + is3D + ", result: " + (Boolean) result);
            if (is3D) {
                return (Boolean) result;
            }
        } catch (Exception e) {
            Log.debug("MapRenderer3DStereo.switchToHTC3D: exception while switching to/from stereo mode: " + e);
        }
        return false;
    }
    
    private static boolean switchToReal3D(SurfaceHolder holder, int width, int height) {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        // is it landscape?
        boolean is3D = width > height;
        try {
            Class<?> real3D = loader.loadClass("com.lge.real3d.Real3D");
            // Reflection is used so the class loads and runs on devices without this library; any
            // failure returns false.
            Object real3d = real3D.getConstructor(SurfaceHolder.class).newInstance(holder);

            Class<?> real3dInfo = loader.loadClass("com.lge.real3d.Real3DInfo");
            Object info = real3dInfo.getConstructor(boolean.class, int.class, int.class).newInstance(is3D, is3D ? 1 : 0, 0);
            
            real3D.getMethod("setReal3DInfo", real3dInfo).invoke(real3d, info);
            Log.debug("MapRenderer3DStereo.switchToReal3D: Real 3D stereo enabled: " + is3D);
            // Returns true only in landscape when setReal3DInfo succeeds.
            return is3D;
        } catch (Exception e) {
            Log.debug("MapRenderer3DStereo.switchToReal3D: exception while switching to/from stereo mode: " + e);
        }
        return false;
    }

    /**
     * Returns true if both application and device support HTC 3D modes
     */
    public static boolean isHTC3DSupported() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            Class<?> displaySetting = loader.loadClass("com.htc.view.DisplaySetting");
            // Support requires both the class and this method; finding the method is enough, it is
            // not invoked.
            displaySetting.getMethod("setStereoscopic3DFormat", Surface.class, int.class);
            return true;
        } catch (ClassNotFoundException ex) {
            // not running on a HTC 3d device
         } catch (SecurityException e) {
            // unable to run the HTC 3d stereo
        } catch (NoSuchMethodException e) {
            // unable to run the HTC 3d stereo
        }
        return false;
    }
    
    /**
     * Returns true if both application and device support Real 3D modes
     */
    public static boolean isReal3DSupported() {
        ClassLoader loader = ClassLoader.getSystemClassLoader();
        try {
            // Only the class presence is checked, not whether stereo can actually be switched on.
            loader.loadClass("com.lge.real3d.Real3D");
            return true;
        } catch (ClassNotFoundException ex) {
            // not running on a 3d device
         } 
        return false;
    }

}
