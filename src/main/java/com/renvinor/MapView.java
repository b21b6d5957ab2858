package com.renvinor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.renvinor.components.Bounds;
import com.renvinor.components.Components;
import com.renvinor.components.Constraints;
import com.renvinor.components.MapPos;
import com.renvinor.components.MapTile;
import com.renvinor.components.MutableMapPos;
import com.renvinor.components.Options;
import com.renvinor.components.Point3D;
import com.renvinor.geometry.VectorElement;
import com.renvinor.layers.Layers;
import com.renvinor.license.DefaultWatermark;
import com.renvinor.license.ExpiredWatermark;
import com.renvinor.license.LicenseManager;
import com.renvinor.license.OSMTextWatermark;
import com.renvinor.license.OSMWatermark;
import com.renvinor.license.Watermark;
import com.renvinor.log.Log;
import com.renvinor.renderers.MapRenderer;
import com.renvinor.renderers.MapRenderers;
import com.renvinor.renderers.utils.DefaultEGLConfigChooser;
import com.renvinor.ui.MapTouchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The end-user application map view component. The map view provides main API
 * for manipulating the map.
 * 
 * The MapView in constructed from pluggable components. Specify the component
 * values before adding the view to the Android view and do not modify them
 * later. <b>Important: </b> you must call setComponents when adding the view
 * to the layout, it does not make sense to just display empty map view on screen.
 * 
 * 
 */
@SuppressLint("Override")
public class MapView extends GLSurfaceView {

    /**
     * EGL configuration chooser. For details look at Android documentation
     */
    private EGLConfigChooser eglConfigChooser;
    private MapRenderers mapRenderers;
    private Components components;

    /**
     * A single lock shared by all instances. It orders license registration against view
     * construction, so a license cannot be swapped while a view is being created.
     */
    private final static Object licenseManagerLock = new Object();

    /**
     * Set once any view has been built through the one-argument constructor. After that,
     * registerLicense refuses every call.
     */
    private static boolean instanceCreated = false;

    public MapView(Context context) {
        super(context);
        // Checks the license and sets instanceCreated inside one lock, so registerLicense cannot
        // slip in between the two steps.
        synchronized (licenseManagerLock) {
            LicenseManager licenseManager = LicenseManager.getInstance();
            // With no registered license, construction goes ahead without a package check.
            if (licenseManager != null) {
                String licensedPackageName = licenseManager.getProperty("cGFja2FnZU5hbWU=");
                // This is an exact comparison only. The wildcard matching done in registerLicense
                // is not applied here.
                if (!licensedPackageName.equals(context.getPackageName())) {
                    throw new SecurityException(); // quit on license mismatch
                }
            }
            instanceCreated = true;
        }
    }
    /**
     * This constructor runs no license check and does not set instanceCreated.
     */
    public MapView(Context context, AttributeSet attributes) {
        super(context, attributes);
    }

    @Override
    public void setEGLConfigChooser(EGLConfigChooser configChooser) {
        // Keeps the chooser so that init() can tell whether a caller already supplied one before
        // installing the default.
        eglConfigChooser = configChooser;
        super.setEGLConfigChooser(configChooser);
    }
    
    public Components getComponents() {
        return components;
    }
    
    /**
     * Passing null detaches the renderer from this view and drops it. Most public methods
     * dereference mapRenderers or components, so they must not be called until components are set
     * again.
     */
    public void setComponents(Components components) {
        this.components = components;
        
        if (components == null) {
            if (mapRenderers != null) {
                mapRenderers.getMapRenderer().setView(null);
            }
            mapRenderers = null;
        } else {
            mapRenderers = components.mapRenderers;
            // init() needs mapRenderers, so the assignment above must come first.
            init();
        }
    }

    /**
     * Starts the mapping. This method should be called when MapView is
     * started/resumed
     */
    public void startMapping() {
        // Reopens the cache before the layers and renderer start, so they can read from it.
        // stopMapping closes it last, in reverse order.
        components.persistentCache.reopenDb();
        components.layers.onStartMapping();
        mapRenderers.getMapRenderer().onStartMapping();
    }

    /**
     * Stops the mapping This method should be called when MapView is
     * stopped/paused
     */
    public void stopMapping() {
        // Pending raster tasks are cancelled before the layers and renderer stop, and the cache is
        // closed only after everything that might use it has stopped.
        components.rasterTaskPool.cancelAll();
        components.layers.onStopMapping();
        mapRenderers.getMapRenderer().onStopMapping();
        components.persistentCache.closeDb();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {

        // Touch listeners see the event before the renderer does. The first listener that returns
        // true consumes it, and the listeners after it are skipped.
        List<MapTouchListener> touchListeners = components != null ? components.options.getMapTouchListeners() : null;

        if (touchListeners != null) {
            for (MapTouchListener listener : touchListeners) {
                if (listener.onTouchEvent(e)) {
                    return true;
                }
            }
        }
        // Without components, the event falls back to the default view handling.
        if (mapRenderers != null) {
            return mapRenderers.getMapRenderer().onTouchEvent(e);
        } else {
            return super.onTouchEvent(e);
        }
    }

    /**
     * Get the top level layers that form the map.
     * 
     * @return The layers of the map.
     */
    public Layers getLayers() {
        return components.layers;
    }

    /**
     * Get the map configuration options for controlling UI.
     * 
     * @return The map configuration options.
     */
    public Options getOptions() {
        return components.options;
    }

    /**
     * Get/adjust the camera constraints, such as zoom range, tilt range, etc
     * 
     * @return zoom range
     */
    public Constraints getConstraints() {
        return components.constraints;
    }

    /**
     * Sets the offset of focus point on window. You can move the focus point to
     * the bottom or to the right, so that you see more of the map in the upper
     * part of the window.
     * 
     * @param offsetRatioX
     *            relative ratio of focus point from center [-1..1].
     * @param offsetRatioY
     *            relative ratio of focus point from center [-1..1].
     */
    public void setFocusPointOffset(float offsetRatioX, float offsetRatioY) {
        mapRenderers.getMapRenderer().setFocusPointOffset(offsetRatioX, offsetRatioY);
    }

    /**
     * Converts screen coordinates to map coordinates (meters).
     * 
     * @param screenX
     *            screen x coordinate (pixels). (0,0) is the top-left corner of
     *            the MapView.
     * @param screenY
     *            screen y coordinate (pixels). (0,0) is the top-left corner of
     *            the MapView.
     * @return position in map coordinates (meters), or the camera position if
     *         the screen point does not intersect with ground plane.
     */
    public MapPos screenToWorld(double screenX, double screenY) {
        // Before layout the view size is 0, so the display size is used instead, which keeps the
        // projection from dividing by zero.
        Rect mapBounds = getSizeWithFallback();
        Point3D worldPos = mapRenderers.getMapRenderer().screenToWorld(screenX, screenY, mapBounds.width(), mapBounds.height(), false);
        // A null result means the screen ray misses the ground plane, which can happen at high
        // tilt. The camera position is returned in that case.
        if (worldPos == null) {
            return getCameraPos();
        } else {
            // Conversion runs render space, then internal coordinates, then the base projection.
            // worldToScreen applies the same chain in reverse.
            MapPos internalPos = mapRenderers.getRenderProjection().unproject(worldPos);
            return components.layers.getBaseProjection().fromInternal(internalPos);
        }
    }

    /**
     * Converts map coordinates to screen coordinates (pixels).
     * 
     * @param mapPosX
     *            x map coordinate (meters).
     * @param mapPosY
     *            y map coordinate (meters).
     * @param mapPosZ
     *            z map coordinate (meters).
     * @return position on screen in pixels. (0,0) is the top-left corner of the MapView.
     */
    public MapPos worldToScreen(double mapPosX, double mapPosY, double mapPosZ) {
        Rect mapBounds = getSizeWithFallback();
        MapPos internalPos = getLayers().getBaseProjection().toInternal(mapPosX, mapPosY);
        // Only x and y go through the base projection. The z value is passed to the render
        // projection unchanged.
        Point3D worldPos = mapRenderers.getRenderProjection().project(new MapPos(internalPos.x, internalPos.y, mapPosZ));
        MapPos screenPos = mapRenderers.getMapRenderer().worldToScreen(worldPos.x, worldPos.y, worldPos.z, mapBounds.width(), mapBounds.height());
        return screenPos;
    }

    /**
     * Converts small map tile related coordinates to the corresponding world
     * map position.
     * 
     * @param tile
     *            Map tile, must be queried by using worldToMapTile.
     * @param tileRelativePos
     *            Position of point within map tile (0.0f-1.0f range).
     * @return Coordinates of point position in world coordinates (meters).
     */
    public MapPos mapTileToWorld(MapTile tile, MapPos tileRelativePos) {
        MapPos internalPos = mapRenderers.getMapRenderer().mapTileToInternal(tile, tileRelativePos);
        return components.layers.getBaseProjection().fromInternal(internalPos);
    }

    /**
     * Converts world coordinates to map tile and relative position inside map tile. 
     * The zoom level is passed to the renderer as -1; use method
     * worldToMapTile(x,y,zoom,pos) to give a zoom level.
     * 
     * @param worldX
     *            x world coordinate (meters).
     * @param worldY
     *            y world coordinate (meters).
     * @param tileRelativePos
     *            Coordinates of point within map tile.
     * @return Map tile at specific coordinates.
     */
    public MapTile worldToMapTile(double worldX, double worldY, MutableMapPos tileRelativePos) {
        MapPos internalPos = getLayers().getBaseProjection().toInternal(worldX, worldY);
       
        // A zoom of -1 is handed to the renderer to choose the zoom level itself.
        return mapRenderers.getMapRenderer().internalToMapTile(internalPos.x, internalPos.y, -1, tileRelativePos);
    }

    /**
     * Converts world coordinates to map tile and relative position inside map tile.
     * 
     * @param worldX
     *            x world coordinate (meters).
     * @param worldY
     *            y world coordinate (meters).
     * @param zoomLevel 
     *            zoom level of map tile
     * @param tileRelativePos
     *            Coordinates of point within map tile.
     * @return Map tile at specific coordinates.
     */
    public MapTile worldToMapTile(double worldX, double worldY, int zoomLevel, MutableMapPos tileRelativePos) {
        MapPos internalPos = getLayers().getBaseProjection().toInternal(worldX, worldY);
        return mapRenderers.getMapRenderer().internalToMapTile(internalPos.x, internalPos.y, zoomLevel, tileRelativePos);
    }

    /**
     * Gets current camera position as map coordinates (meters).
     * 
     * @return Current camera position in map coordinates (meters).
     */
    public MapPos getCameraPos() {
        Point3D cameraInternalPos = mapRenderers.getMapRenderer().getCameraPos();
        MapPos cameraPos = mapRenderers.getRenderProjection().unproject(cameraInternalPos);
        return components.layers.getBaseProjection().fromInternal(cameraPos);
    }

    /**
     * Gets current camera focus point as map coordinates (meters).
     * 
     * @return Current internal focus point in map coordinates (meters).
     */
    public MapPos getFocusPoint() {
        Point3D focusInternalPos = mapRenderers.getMapRenderer().getFocusPoint();
        MapPos focusPos = mapRenderers.getRenderProjection().unproject(focusInternalPos);
        return components.layers.getBaseProjection().fromInternal(focusPos);
    }

    /**
     * Sets current camera focus point on map, moving map so that focus point becomes
     * center of screen. 
     * 
     * @param mapPosX
     *            x map coordinate (meters).
     * @param mapPosY
     *            y map coordinate (meters).
     */
    public void setFocusPoint(double mapPosX, double mapPosY) {
        MapPos internalPos = components.layers.getBaseProjection().toInternal(mapPosX, mapPosY);
        Point3D worldPos = mapRenderers.getRenderProjection().project(internalPos);
        // The last two arguments are a duration of 0, which makes the move immediate, and the flag
        // true.
        mapRenderers.getMapRenderer().setFocusPoint(worldPos.x, worldPos.y, worldPos.z, 0, true);
    }

    /**
     * Sets current camera focus point on map, moving map so that focus point becomes
     * center of screen. 
     * 
     * @param pos Focus position in map coordinates (meters). 
     */
    public void setFocusPoint(MapPos pos) {
        setFocusPoint(pos.x, pos.y);
    }

    /**
     * Sets current camera focus point on map, moving map so that focus point becomes
     * center of screen. Focus is changed in smooth animated transition.
     * 
     * @param pos Focus position in map coordinates (meters). 
     * @param durationSeconds animation duration, 0 for immediate transition
     */
    public void setFocusPoint(MapPos pos, int durationSeconds) {
        MapPos internalPos = components.layers.getBaseProjection().toInternal(pos);
        Point3D worldPos = mapRenderers.getRenderProjection().project(internalPos);
        mapRenderers.getMapRenderer().setFocusPoint(worldPos.x, worldPos.y, worldPos.z, durationSeconds, true);
    }

    /**
     * Gets current map rotation in degrees. The rotation is right handed
     * (counter clockwise), 0 is top in northen hemisphere.
     * 
     * @return Positive map rotation in degrees [0-360].
     * @deprecated Use getMapRotation Reads view rotation, which may not be used for map
     *             rotation
     */
    @Deprecated
    @Override
    public float getRotation() {
        // Overrides the View rotation getter so that it returns map rotation instead. The view
        // itself is never rotated.
        return getMapRotation();
    }

    /**
     * Gets current map rotation in degrees. The rotation is right handed
     * (counter clockwise), 0 is top in northen hemisphere.
     * 
     * @return Positive map rotation in degrees [0-360].
     */
    public float getMapRotation() {
        float rotation = mapRenderers.getMapRenderer().getRotation();
        // Java's % keeps the sign of the dividend, so adding 360 and taking % again maps negative
        // values into range. For example, -30 becomes (-30 + 360) % 360 = 330, and 725 becomes 5.
        return ((rotation % 360) + 360) % 360; // normalize value to [0-360) range
    }

    /**
     * Sets map rotation in degrees. The rotation is right handed (counter
     * clockwise), 0 is top in northen hemisphere. If you use this, renderOptions.setMapRotatable should
     * be enabled
     * 
     * @param rotation
     *            New rotation in degrees, negative values are internally
     *            converted to proper range.
     * @deprecated Use setMapRotation Set view rotation, which may not be used for map
     *             rotation
     */
    @Deprecated
    @Override
    public void setRotation(float rotation) {
        // Sends view rotation to the map renderer rather than rotating the view.
        setMapRotation(rotation);
    }

    /**
     * Sets map rotation in degrees. The rotation is right handed (counter
     * clockwise), 0 is top in northen hemisphere. If you use this, renderOptions.setMapRotatable should
     * be enabled
     * 
     * @param rotation
     *            New rotation in degrees, negative values are internally
     *            converted to proper range.
     */
    public void setMapRotation(float rotation) {
        // Applies the rotation immediately with a duration of 0. The renderer handles normalising
        // the range.
        mapRenderers.getMapRenderer().setRotation(rotation, 0);
    }
    
    /**
     * Relative rotation of the map by given number of degrees. The rotation is
     * relative to current map rotation.The rotation is right handed (counter
     * clockwise), 0 is top in northen hemisphere. If you use this, renderOptions.setMapRotatable should
     * be enabled
     * 
     * @param deltaRotation
     *            Value in degrees in range from -360 to 360
     */
    public void rotate(float deltaRotation) {
        mapRenderers.getMapRenderer().rotate(deltaRotation, 0);
    }
    
    /**
     * Relative rotation of the map.The rotation is
     * relative to current map rotation. You can 
     * use animation duration in milliseconds (0 for no animation)
     * for smooth animated transition. If you use this, renderOptions.setMapRotatable should
     * be enabled
     *
     * 
     * @param deltaRotation
     *            Value in degrees in range from -360 to 360
     * @param durationMs
     *            Number of milliseconds for animated transition, 0 for no anumation
     */
    public void rotate(float deltaRotation, int durationMs) {
        mapRenderers.getMapRenderer().rotate(deltaRotation, durationMs);
    }


    /**
     * Gets current tilt angle in degrees. Tilt is rotation angle (0-90 degrees)
     * where 0 corresponds to looking at map from top, and 90 degree is looking
     * at horizont from side.
     * 
     * @return Tilt angle in degrees.
     */
    public float getTilt() {
        return mapRenderers.getMapRenderer().getTilt();
    }

    /**
     * Sets current tilt angle in degrees. Tilt is rotation angle (0-90
     * degrees) where 0 corresponds to looking at map from top, and 90 degree is
     * looking at horizont from side.
     * 
     * @param tilt
     *            New tilt angle in degrees [0-90]. Local altitude constraints
     *            may be applied.
     */
    public void setTilt(float tilt) {
        mapRenderers.getMapRenderer().setTilt(tilt, 0);
    }

    /**
     * Sets current tilt angle in degrees. Tilt is rotation angle (0-90
     * degrees) where 0 corresponds to looking at map from top, and 90 degree is
     * looking at horizont from side.
     * 
     * @param deltaTilt
     *            Change in tilt angle in degrees. Local tilt angle constraints
     *            may be applied.
     */
    public void tilt(float deltaTilt) {
        mapRenderers.getMapRenderer().tilt(deltaTilt, 0);
    }
    
    /**
     * Sets current tilt angle in degrees. Tilt is rotation angle (0-90
     * degrees) where 0 corresponds to looking at map from top, and 90 degree is
     * looking at horizont from side. You can 
     * use animation duration in milliseconds (0 for no animation)
     * for smooth animated transition.
     * 
     * @param deltaTilt
     *            Change in tilt angle in degrees. Local tilt angle constraints
     *            may be applied.
     * @param durationMs
     *            Number of milliseconds for animated transition, 0 for no anumation
     *            
     */
    public void tilt(float deltaTilt, int durationMs) {
        mapRenderers.getMapRenderer().tilt(deltaTilt, durationMs);
    }


    /**
     * Gets current zoom value. In rendering zoom is usually exponentiated:
     * zoomValue=2^zoom
     * 
     * @return zoom factor
     */
    public float getZoom() {
        return mapRenderers.getMapRenderer().getZoom();
    }

    /**
     * Sets current zoom value. The zoom value is controlled by optional min/max
     * zoom value range.
     * 
     * @param zoom
     *            the new zoom value. In rendering zoom is usually exponentiated:
     *            zoomValue=2^zoom, however arbitrary powers are also supported
     */
    public void setZoom(float zoom) {
        mapRenderers.getMapRenderer().setZoom(zoom, 0);
    }

    /**
     * Takes current zoom value and change it by given factor. In rendering zoom is usually exponentiated:
     * zoomValue=2^zoom, however arbitrary powers are also supported
     * 
     * @param zoomDelta
     *            +value for zoom in, -value for zoom out. Value 1.0 corresponds
     *            doubling the scales.
     */
    public void zoom(float zoomDelta) {
        mapRenderers.getMapRenderer().zoom(zoomDelta, 0);
    }
    
    /**
     * Takes current zoom value and change it by given factor. In rendering zoom is usually exponentiated:
     * zoomValue=2^zoom, however arbitrary powers are also supported.
     * 
     * You can use animation duration in milliseconds (0 for no animation)
     * for smooth animated transition.
     * 
     * @param zoomDelta
     *            +value for zoom in, -value for zoom out. Value 1.0 corresponds
     *            doubling the scales.
     * @param durationMs
     *            Number of milliseconds for animated transition. 0 for no animation.
     */
    public void zoom(float zoomDelta, int durationMs) {
        mapRenderers.getMapRenderer().zoom(zoomDelta, durationMs);
    }

    /**
     * Takes current zoom value and continuously zooms in for 300ms.
     */
    public void zoomIn() {
        // Zooms in by one step over 300 ms. With zoomValue = 2^zoom, this doubles the scale.
        mapRenderers.getMapRenderer().zoom(1.0f, 300);
    }

    /**
     * Takes current zoom value and continuously zooms out for 300ms.
     */
    public void zoomOut() {
        mapRenderers.getMapRenderer().zoom(-1.0f, 300);
    }

    /**
     * Sets current visible map area to the specified bounding box. Instantly resets
     * the zoom, compass rotation, tilt and position.
     * 
     * @param bounds
     *            the bounding box in the projection corresponding to
     *            layers.getBaseProjection().
     * @param verticalFlip
     *            if Y axis has to be flipped. This is needed if map is shown in
     *            2D and the projection uses screen coordinates (the origin at
     *            top-left corner).
     */
    public void setBoundingBox(Bounds bounds, boolean verticalFlip) {
        // A duration of 0 applies the change immediately.
        setBoundingBox(bounds, verticalFlip, 0);
    }

    /**
     * Sets current visible map area to the specified bounding box, resetting
     * the zoom, compass rotation, tilt and position.
     * 
     * @param bounds
     *            the bounding box in the projection corresponding to
     *            layers.getBaseProjection().
     * @param verticalFlip
     *            if Y axis has to be flipped. This is needed if map is shown in
     *            2D and the projection uses screen coordinates (the origin at
     *            top-left corner).
     * @param durationSeconds
     *            animation duration, 0 for immediate transition
     */
    public void setBoundingBox(Bounds bounds, boolean verticalFlip, int durationSeconds) {
        Rect mapBounds = getSizeWithFallback();
        // Uses the whole view as the screen area, fits the zoom and resets both tilt and
        // rotation.
        setBoundingBox(bounds, mapBounds, verticalFlip, true, true, durationSeconds);
    }

    /**
     * Sets current visible map area to the specified bounding box, fitted inside
     * the given window area.
     *
     * @param bounds
     *            the bounding box in the projection corresponding to
     *            layers.getBaseProjection().
     * @param screenBounds
     *            the bounding box representing the window in screen coordinates.
     * @param verticalFlip
     *            if Y axis has to be flipped. This is needed if map is shown in
     *            2D and the projection uses screen coordinates (the origin at
     *            top-left corner).
     * @param setTilt
     *            if the view is tilted to look top-down
     * @param setRotation
     *            if the rotation is reset to north up
     * @param durationSeconds
     *            animation duration, 0 for immediate transition
     */
    public void setBoundingBox(Bounds bounds, Rect screenBounds, boolean verticalFlip, boolean setTilt, boolean setRotation, int durationSeconds) {
        Rect mapBounds = getSizeWithFallback();
        // Pairs left with top and right with bottom, so the order of the corners depends on the
        // Bounds y-axis convention. The verticalFlip argument is what accounts for that.
        MapPos boundsBottomLeft = components.layers.getBaseProjection().toInternal(bounds.left, bounds.top);
        MapPos boundsTopRight = components.layers.getBaseProjection().toInternal(bounds.right, bounds.bottom);

        List<Point3D> boundsPosList = new ArrayList<Point3D>();
        boundsPosList.add(mapRenderers.getRenderProjection().project(boundsBottomLeft));
        boundsPosList.add(mapRenderers.getRenderProjection().project(boundsTopRight));
        // The centre is averaged in internal coordinates before projecting, not in render space.
        Point3D boundsCenterPos = mapRenderers.getRenderProjection().project(new MapPos((boundsBottomLeft.x + boundsTopRight.x) / 2, (boundsBottomLeft.y + boundsTopRight.y) / 2));

        mapRenderers.getMapRenderer().fitToBoundingBox(boundsCenterPos, boundsPosList, screenBounds, mapBounds.width(), mapBounds.height(), verticalFlip, setTilt, setRotation, durationSeconds);
    }

    /**
     * Gets currently selected vector element. Selection is done by selectVectorElement method.
     * 
     * @return Currently selected vector element or null if nothing is selected.
     */
    public VectorElement getSelectedVectorElement() {
        return mapRenderers.getMapRenderer().getSelectedVectorElement();
    }

    /**
     * Selects a given vector element and adds it to selection. Processed at next rendering step, so no
     * immediate effect. You can use play with renderOptions.setSelectionColor to change the color of selected
     * vector element
     * 
     * @param vectorElement
     *            Vector element to select.
     */
    public void selectVectorElement(VectorElement vectorElement) {
        mapRenderers.getMapRenderer().selectVectorElement(vectorElement);
    }

    /**
     * Removes previously selected vector element from selection. Processed at next rendering step, so no
     * immediate effect.
     */
    public void deselectVectorElement() {
        mapRenderers.getMapRenderer().deselectVectorElement();
    }

    /**
     * This method (static version) registers software license
     */
    public static boolean registerLicense(String licenseKey, Context context) {
        synchronized (licenseManagerLock) {
            // Once a view exists the license is frozen, so this returns false without loading
            // anything.
            if (instanceCreated) {
                // Cannot change watermark once MapView is created.
                return false;
            }

            LicenseManager licenseManager = new LicenseManager();
            boolean verifySignature;
            // Any failure while decrypting or parsing the key is reported as false, not thrown.
            try {
                verifySignature = licenseManager.load(LicenseManager.decryptLicense(licenseKey), "MIIBtjCCASsGByqGSM44BAEwggEeAtDJVQaSl9LowuN4rqauLRBBzFRiJs5fU7fnmnDgMMq/mDjdyz0vrHgKllFdP1wESKgMp8Lj/53AVD3xSP9aLEOM9VyyEu+WKbCKlW6uGygDow7pmB35OKcdOLSiZLLBVPmN6qXEfNlOic5ztDzBb4VEazuaKziL0yvJ5Wn10spjL4nAOxVSlEgLkHnUthy13IUUnBatmF9ZUGjSxNQpZj5L9DGI3cDaLQudZosNQ3Xdc3KbH06cI7MOxAR47XK4o3ZACEE+ye5D0l8WRiLpwA3E0wmZhDVxc2LkRntzc0ntm/9KImEGX7iSrIgm/oB+M5CxtToklVqX6VMuSoggZ+T6pk3TPWFUGLmSxXyQ8n6jwiG5hNpUfL51RutSDDDKyAIVsIZun3oFA3IkC96M5LdnB6QNXT6a1jRkWSV3IxK5sksG9A5efx8gst8kRoJBX639xXeaE+36grb2RVMXvRalnpvYAe4qUR+KsYgO7SGooWvmKaMXsTV7sYNZnA+YpnsJNxTAaOTBfUdS89C3a/NBzWKXMLuTWItrNTUkvv/AEKNd+a==");
            } catch (Exception e) {
                return false;
            }
            if (!verifySignature) {
                return false;
            }

            String licensedPackageName = licenseManager.getProperty("cGFja2FnZU5hbWU=");
            // A license that names no package is rejected.
            if (licensedPackageName == null) {
                return false;
            }

            String packageName = context.getPackageName();
            if (!licensedPackageName.equals(packageName)) {
                // '*' in the licensed name matches any characters
                licensedPackageName = licensedPackageName.replace(".", "\\.").replace("*", ".*");
                if (!packageName.matches(licensedPackageName)) {
                    return false;
                }
            }

            String allowedDeviceIds = licenseManager.getProperty("ZGV2aWNlSWQ=");
            // The device check applies only when the license lists device ids. Ids are separated
            // by commas and surrounding spaces are trimmed.
            if (allowedDeviceIds != null) {
                String deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

                boolean deviceIdFound = false;
                String[] deviceIds = allowedDeviceIds.split(",");
                for (String licenseDeviceId : deviceIds) {
                    if (licenseDeviceId.trim().equals(deviceId)) {
                        deviceIdFound = true;
                        break;
                    }
                }
                if (!deviceIdFound) {
                    return false;
                }
            }

            String expiryDateProperty = licenseManager.getProperty("dmFsaWRVbnRpbA==");
            if (expiryDateProperty != null) {
                // The date is parsed at midnight at the start of that day, so the license counts
                // as expired as soon as the stated day begins.
                Date currentDate = new Date(System.currentTimeMillis());
                try {
                    Date expiryDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(expiryDateProperty);
                    if (currentDate.after(expiryDate)) {
                        // An expired license is still installed, but with its properties cleared
                        // and the expired watermark set, and the call still returns false.
                        licenseManager.clear();
                        licenseManager.setWatermark(new ExpiredWatermark());
                        LicenseManager.setInstance(licenseManager);
                        return false;
                    }
                } catch (Exception e) {
                    return false;
                }
            }

            String watermarkType = licenseManager.getProperty("d2F0ZXJtYXJr");

            // The default watermark is set first. Only the exact type "OSM" replaces it and adds
            // the extra text watermark.
            licenseManager.setWatermark(new DefaultWatermark());
            if (watermarkType != null) {
                if (watermarkType.equals("OSM")) {
                    licenseManager.setWatermark(new OSMWatermark());
                    licenseManager.addWatermark(new OSMTextWatermark());
                }
            }

            // The license manager is published only after every check has passed.
            LicenseManager.setInstance(licenseManager);

            return true;
        }
    }

    /**
     * SetWatermark can be used to change application watermark during runtime.
     * Throws UnsupportedOperationException if the registered license does not
     * allow a custom watermark.
     * 
     * @param watermark custom watermark.
     * @param margin margin in pixels around the watermark.
     * @param gravity gravity of the watermark.
     * @param scale scale used to upscale or downscale the watermark.
     */
    public static void setWatermark(Bitmap watermark, float margin, float gravity, float scale) {
        synchronized (licenseManagerLock) {
            LicenseManager licenseManager = LicenseManager.getInstance();
            // Without a registered license this does nothing and throws nothing.
            if (licenseManager == null) {
                return;
            }

            String watermarkType = licenseManager.getProperty("d2F0ZXJtYXJr");
            // Only licenses of watermark type "custom" may change the watermark. A null bitmap
            // clears it.
            if (watermarkType == null || !watermarkType.equals("custom")) {
                throw new UnsupportedOperationException();
            } else {
                Watermark watermarkObject = null;
                if (watermark != null) {
                    watermarkObject = new Watermark(watermark, margin, gravity, scale);
                }

                LicenseManager.getInstance().setWatermark(watermarkObject);
            }
        }
    }

    private void init() {
        Log.debug("MapView: model: " + android.os.Build.MODEL + ", board: " + android.os.Build.BOARD + ", product: " + android.os.Build.PRODUCT);

        this.setFocusable(true);
        // The RGBA_8888 surface format has to be set before setRenderer is called.
        this.getHolder().setFormat(PixelFormat.RGBA_8888);

        // Set EGL config chooser if none was given
        if (eglConfigChooser == null) {
            // The EGL config chooser has to be installed before setRenderer, because GLSurfaceView
            // rejects configuration changes after the renderer is set.
            this.setEGLConfigChooser(new DefaultEGLConfigChooser(0));
        }

        // Attach the map renderer
        MapRenderer map = mapRenderers.getMapRenderer();
        map.setView(this);
        setRenderer(map);
        // The surface redraws only when it is asked to, so the renderer must request a render
        // after each change.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    private Rect getSizeWithFallback() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int width = getWidth();
        int height = getHeight();
        // The view has zero size before layout, so the full display size is used in its place.
        if (width == 0) {
            width = dm.widthPixels;
        }
        if (height == 0) {
            height = dm.heightPixels;
        }
        return new Rect(0, 0, width, height);
    }

}
