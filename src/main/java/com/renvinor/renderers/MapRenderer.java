package com.renvinor.renderers;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.renvinor.components.CameraState;
import com.renvinor.components.MapPos;
import com.renvinor.components.MapTile;
import com.renvinor.components.MutableMapPos;
import com.renvinor.components.Point3D;
import com.renvinor.components.Vector;
import com.renvinor.components.Vector3D;
import com.renvinor.geometry.VectorElement;
import com.renvinor.layers.Layer;
import com.renvinor.renderers.rendersurfaces.RenderSurface;
import com.renvinor.ui.MapRenderListener;

import java.util.Collection;

/**
 * Common interface for map renderers.
 *
 * Renderers do the actual rendering of the scene objects and do the drawing on
 * the View. The app should not use the methods in renderers directly, instead
 * should use the UI classes.
 *
 */

public interface MapRenderer extends GLSurfaceView.Renderer {

    /**
     * Attaches renderer to view.
     */
    public void setView(final GLSurfaceView view);

    /**
     * Sets the general lock flag.
     */
    public void setGeneralLock(boolean lock);

    /**
     * Returns currently selected vector element.
     */
    public VectorElement getSelectedVectorElement();

    /**
     * Selects vector elements to highlight. Current impl only supports one element.
     */
    public void selectVectorElement(VectorElement element);

    /**
     * Deselects vector element.
     */
    public void deselectVectorElement();

    /**
     * Handles a tap at the given screen point.
     */
    public void click(float screenX, float screenY);

    /**
     * Handles a long press at the given screen point.
     */
    public void longClick(float screenX, float screenY);

    /**
     * Does touch input handling and gestures recognition.
     */
    public boolean onTouchEvent(MotionEvent event);

    /**
     * Requests rerender of the view. Should do it asynchronously.
     */
    public void requestRenderView();

    /**
     * Called when one of the renderers changes, so it notifies the others.
     * @param layer
     */
    public void layerChanged(Layer layer);

    /**
     * Called when one of the renderers changes, so it notifies the others.
     * @param layer
     */
    public void layerVisibleElementsChanged(Layer layer);

    /**
     * Makes a asynchronous layer capture for the map view.
     * @param captureListener
     */
    public void captureRendering(MapRenderListener captureListener);

    /**
     * Sets the scene rotation.
     *
     * @param rotation in degrees
     * @param duration animation duration
     */
    public void setRotation(float rotation, int duration);

    /**
     * Rotates the scene (real rotation).
     *
     * @param rotationDelta in degrees
     * @param duration animation duration
     */
    public void rotate(float rotationDelta, int duration);

    /**
     * Gets the current scene rotation angle.
     *
     * @return rotation in degrees
     */
    public float getRotation();

    /**
     * Changes the rotation at once by the given delta in degrees, with no animation.
     */
    public void updateRotation(float rotationDelta);

    /**
     * Sets the visible view distance.
     *
     * @param viewDistance distance between planes in 1/2 screen heights
     */
    public void setViewDistance(float viewDistance);

    /**
     * Sets the scene zoom.
     *
     * @param zoom
     * @param duration animation duration
     */
    public void setZoom(float zoom, int duration);

    /**
     * Updates the scene zoom immediately (no interpolation).
     */
    public void updateZoom(float deltaZoom);

    /**
     * Increases the zoom by given delta. (example +1 -2)
     */
    public void zoom(float deltaZoom, int duration);

    /**
     * Returns the current map zoom level.
     *
     * @return zoom level
     */
    public float getZoom();

    /**
     * Gets view aspect ratio (width/height).
     *
     * @return aspect ratio (width/height)
     */
    public float getAspectRatio();
    
    /**
     * Gets focus point.
     *
     * @return focus point
     */
    public Point3D getFocusPoint();

    /**
     * Sets focus point in internal coordinates.
     *
     * @param x new focus point x coordinate
     * @param y new focus point y coordinate
     * @param z new focus point z coordinate
     * @param duration animation duration
     * @param animate interpolation necessary if careful panning needed
     */
    public void setFocusPoint(double x, double y, double z, int duration, boolean animate);

    /**
     * Sets focus point offset. 
     *
     * @param xOffsetRel relative offset situative to view screen size
     * @param yOffsetRel relative offset situative to view screen size
     */
    public void setFocusPointOffset(float xOffsetRel, float yOffsetRel);

    /**
     * Gets focus point offset. 
     *
     * @return focus point offset
     */
    public Vector getFocusPointOffset();

    /**
     * Updates focus point in internal coordinates.
     *
     * @param x new focus point x coordinate
     * @param y new focus point y coordinate
     * @param z new focus point z coordinate
     * @param smooth smoothing flag. Used for panning
     */
    public void updateFocusPoint(double x, double y, double z, boolean smooth);

    /**
     * Starts the kinetic panning, call it before kinetic panning loop. This method records current
     * focus pos as "old" focus pos.
     */
    public void startKineticPanning();

    /**
     * Stops the kinetic panning. Call it after kinetic panning loop is over.
     */
    public void stopKineticPanning();

    /**
     * Starts the kinetic rotation, call it before kinetic rotation loop. This method records current
     * angle as "old" angle.
     */
    public void startKineticRotation();

    /**
     * Stops the kinetic rotation. Call it after kinetic rotation loop is over.
     */
    public void stopKineticRotation();

    /**
     * Gets camera position point in world coordinates.
     *
     * @return camera position point
     */
    public Point3D getCameraPos();

    /**
     * Transforms internal coordinates into map tile coordinates.
     *
     * @param x internal x coordinate
     * @param y internal y coordinate
     * @param zoom zoom level
     * @param result position within the tile
     * @return map tile
     */
    public MapTile internalToMapTile(double x, double y, int zoom, MutableMapPos result);

    /**
     * Transforms map coordinates into internal coordinates. 
     *
     * @param tile map tile
     * @param result position in internal coordinates. Can be null => new instance created
     * @return internal coordinates
     */
    public MapPos mapTileToInternal(MapTile tile, MapPos result);


    /**
     * Gets the view projection matrix.
     *
     * @return matrix
     */
    public float[] getProjectionMatrix();

    /**
     * Gets the view modelview matrix.
     *
     * @return matrix
     */
    public double[] getModelviewMatrix();

    /**
     * Gets the view modelview projection matrix.
     *
     * @return matrix
     */
    public double[] getModelviewProjectionMatrix();
    
    /**
     * Distance to the near clipping plane of the current projection.
     */
    public float getNearPlane();

    /**
     * Distance to the far clipping plane of the current projection.
     */
    public float getFarPlane();

    /**
     * Camera up direction used when building the modelview matrix.
     */
    public Vector3D getUpVector();
    
    /**
     * Converts screen coordinates into world coordinates.
     *
     * @param x screen x coordinate
     * @param y screen y coordinate
     * @return new instance of Point3D. If null => ray does not cross z plane
     */
    public Point3D screenToWorld(double x, double y, boolean useControlFix);

    /**
     * Converts screen coordinates into world coordinates with old or new screen size. used in capture
     *
     * @param x screen x coordinate
     * @param y screen y coordinate
     * @return new instance of Point3D. If null => ray does not cross z plane
     */
    public Point3D screenToWorld(double x, double y, int screenWidth, int screenHeight, boolean useControlFix);

    /**
     * Converts world coordinates to screen coordinates.
     *
     * @param x world x coordinate
     * @param y world y coordinate
     * @param z world z coordinate
     * @return result screen coordinates
     */
    public MapPos worldToScreen(double x, double y, double z);

    /**
     * Converts world coordinates to screen coordinates with old or new screen size. used in capture
     *
     * @param x world x coordinate
     * @param y world y coordinate
     * @param z world z coordinate
     * @return result screen coordinates
     */
    public MapPos worldToScreen(double x, double y, double z, int screenWidth, int screenHeight);


    /**
     * Camera distance judged best for zoom level 0.
     */
    public float getBestZoom0Distance();
    
    /**
     * Surface the scene is drawn onto.
     */
    public RenderSurface getRenderSurface();
    
    /**
     * Replaces the surface the scene is drawn onto.
     */
    public void setRenderSurface(RenderSurface rSurface);
    
    /**
     * Bitmap shown as sky behind the map.
     */
    public void setSkyBitmap(Bitmap skyBitmap);
    
    /**
     * Bitmap drawn as the background image.
     */
    public void setBackgroundImageBitmap(Bitmap backgroundImageBitmap);
    
    /**
     * Bitmap drawn on the background plane.
     */
    public void setBackgroundPlaneBitmap(Bitmap backgroundPlaneBitmap);

    /**
     * Bitmap drawn over the background plane.
     */
    public void setBackgroundPlaneOverlayBitmap(Bitmap backgroundPlaneOverlayBitmap);
    
    /**
     * Sets camera position, look-at target and up vector directly; the flags choose double
     * precision and which aspects stay locked.
     */
    public void setLookAtParams(double cameraX, double cameraY, double cameraZ, double centerX, double centerY, double centerZ, double upX, double upY, double upZ ,
            boolean forceDoubleAccuracy, boolean lockFocusPoint, boolean lockObliqueView);

    /**
     * Sets the tilt, animated over durationMs milliseconds.
     */
    public void setTilt(float tilt, int durationMs);

    /**
     * Changes the tilt at once by the given delta.
     */
    public void updateTilt(float tiltDelta);

    /**
     * Changes the tilt by a delta, animated over duration.
     */
    public void tilt(float tiltDelta, int duration);

    /**
     * Current tilt of the view.
     */
    public float getTilt();

    /**
     * Current camera state snapshot.
     */
    public CameraState getCameraState();
    
    /**
     * View this renderer is attached to, set by setView.
     */
    public GLSurfaceView getView();
    
    /**
     * Moves the camera so the points fit the view inside the padding; reset, rotateTogether and
     * tiltTogether control whether rotation and tilt also change.
     */
    public void fitToBoundingBox(Point3D center, Collection<Point3D> points, Rect padding, int exceptTopPadding, int exceptBottomPadding,
            boolean reset, boolean rotateTogether, boolean tiltTogether, int duration);
    
    /**
     * Called when mapping starts.
     */
    public void onStartMapping();
    
    /**
     * Called when mapping stops.
     */
    public void onStopMapping();
    
    /**
     * Notifies that the view frustum has changed.
     */
    public void frustumChanged();
    
}
