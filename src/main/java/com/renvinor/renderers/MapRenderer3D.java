package com.renvinor.renderers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.opengl.GLSurfaceView;
import android.util.DisplayMetrics;
import android.view.MotionEvent;

import com.renvinor.cache.TextureBitmapCache;
import com.renvinor.cache.TextureInfoCache;
import com.renvinor.components.Bounds;
import com.renvinor.components.CameraState;
import com.renvinor.components.Color;
import com.renvinor.components.Components;
import com.renvinor.components.Constraints;
import com.renvinor.components.MapPos;
import com.renvinor.components.MapTile;
import com.renvinor.components.MutableMapPos;
import com.renvinor.components.Options;
import com.renvinor.components.Point3D;
import com.renvinor.components.Range;
import com.renvinor.components.TextureInfo;
import com.renvinor.components.Vector;
import com.renvinor.components.Vector3D;
import com.renvinor.geometry.VectorElement;
import com.renvinor.layers.Layer;
import com.renvinor.layers.Layers;
import com.renvinor.layers.TileLayer;
import com.renvinor.license.DefaultWatermark;
import com.renvinor.license.LicenseManager;
import com.renvinor.license.Watermark;
import com.renvinor.log.Log;
import com.renvinor.projections.Projection;
import com.renvinor.rasterlayers.RasterLayer;
import com.renvinor.renderers.components.PickingState;
import com.renvinor.renderers.layers.GeometryLayerRenderer;
import com.renvinor.renderers.layers.LayerRenderer;
import com.renvinor.renderers.layers.MarkerLayerRenderer;
import com.renvinor.renderers.layers.NMLModelLayerRenderer;
import com.renvinor.renderers.layers.Polygon3DLayerRenderer;
import com.renvinor.renderers.layers.RasterLayerRenderer;
import com.renvinor.renderers.layers.TextLayerRenderer;
import com.renvinor.renderers.layers.VectorLayerRenderer;
import com.renvinor.renderers.layers.VectorTileLayerRenderer;
import com.renvinor.renderers.rendersurfaces.RenderSurface;
import com.renvinor.renderers.threads.BillBoardCullThread;
import com.renvinor.renderers.threads.TileCullThread;
import com.renvinor.renderers.threads.VectorCullThread;
import com.renvinor.renderers.utils.AnimationQueue;
import com.renvinor.renderers.utils.MapTileGenerator;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.touchhandlers.TouchHandler;
import com.renvinor.touchhandlers.TouchHandler3D;
import com.renvinor.ui.Label;
import com.renvinor.ui.MapListener;
import com.renvinor.ui.MapRenderListener;
import com.renvinor.utils.Const;
import com.renvinor.utils.FloatVertexBuffer;
import com.renvinor.utils.GLUtils;
import com.renvinor.utils.GeomUtils;
import com.renvinor.utils.Matrix;
import com.renvinor.utils.Utils;
import com.renvinor.vectorlayers.BillBoardLayer;
import com.renvinor.vectorlayers.GeometryLayer;
import com.renvinor.vectorlayers.MarkerLayer;
import com.renvinor.vectorlayers.NMLModelLayer;
import com.renvinor.vectorlayers.Polygon3DLayer;
import com.renvinor.vectorlayers.TextLayer;
import com.renvinor.vectorlayers.VectorLayer;
import com.renvinor.vectorlayers.VectorTileLayer;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// FIXME instead of costly clone() in getters, provide method that renders into reusable buffer?
public class MapRenderer3D implements MapRenderer {
    /**
     * Shared container; layers, constraints and options are read from it once in the constructor,
     * and layerChanged uses its identity to reject selected elements whose layer belongs to
     * another Components instance.
     */
    protected final Components components;

    /**
     * Volatile because setRenderSurface swaps it, together with renderProjection, while other
     * threads may read them; the projection is always taken from the current surface.
     */
    protected volatile RenderSurface renderSurface;
    protected volatile RenderProjection renderProjection;
    protected GLSurfaceView view;

    private final Layers layers;
    private final Constraints constraints;
    protected final Options options;

    /**
     * Camera position, focus point and up vector define the view; every camera update reassigns
     * them under generalLock, and rotationDeg, tiltDeg and zoom are kept in step with them by
     * recalculateAngles or recalculateCameraVectors.
     */
    protected Point3D cameraPos;
    protected Point3D focusPoint;
    protected Vector3D upVector;

    protected CameraState cameraState;
    private Point3D clickPoint;

    /**
     * Degrees in [0, 360); both updateRotation and recalculateAngles keep it in that range.
     */
    protected float rotationDeg;
    protected float tiltDeg; // note that internal angle is 90 degrees minus functional angle
    /**
     * Functional zoom level; zoomPow2 caches 2^zoom (zoom 10 gives 1024) and scales the
     * kinetic-panning stop thresholds.
     */
    protected float zoom;
    protected float zoomPow2;
    /**
     * Camera-to-focus distance at zoom 0 for the current viewport and tile size; updateZoom places
     * the camera at this distance divided by 2^zoom, and while it is 0 (before the first
     * onSurfaceChanged) the camera is not moved.
     */
    private float bestZoom0Distance;
    protected float aspect;
    /**
     * Near and far planes from the last recalculateCameraState; getCameraState copies them into
     * each snapshot.
     */
    protected float near;
    protected float far;
    protected float width;
    protected float height;

    // utility matrix, which will be loaded to projection matrix when needed
    protected final float[] projectionMatrix = {
            0, 0, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, -1,
            0, 0, 0, 0
    };

    // Used to render 2D content (label), maps coordinates directly to screen
    protected final float[] orthoProjectionMatrix = new float[16];

    // MV matrix float version (OpenGL API needs floats)
    protected final float[] modelviewMatrix = new float[16];
    // MV matrix double version (more precise for calculations)
    protected double[] modelviewMatrixDbl = new double[16];

    // local MV matrix, this has zero translation (i.e. in local coordinates)
    protected final float[] localMVMatrix = new float[16];

    /**
     * Camera-relative triangle fan over the surface contour, built by recalculateContour; null
     * when the contour is empty, in which case drawDepth does nothing.
     */
    private FloatBuffer depthVertBuf;
    /**
     * GL name of the label texture, 0 when none; drawLabel needs it non-zero, and loadLabelTexture
     * deletes the previous name before building a new one.
     */
    private int labelTexture;
    protected TextureInfo labelTextureInfo;
    protected float labelTextureAlpha;
    /**
     * Label anchor in window coordinates with the origin at bottom left, the same space as
     * clickPos2D; null when no label should be drawn. updateLabel compares it by reference to
     * decide whether to fire onHide/onShow.
     */
    private MapPos labelPos;
    /**
     * Set from any thread to ask the next updateLabel to redraw the label bitmap or to re-project
     * its anchor; cleared by updateLabel itself.
     */
    protected volatile boolean reloadLabelTexture;
    protected volatile boolean updateLabelPos;
    /**
     * Reference density; drawWatermark scales relative to 240, and onSurfaceChanged falls back to
     * 240 when the view, its resources or its display metrics are unavailable.
     */
    protected float densityDpi = 240;
    /**
     * Pixel offset stored as (-dx, dy) by setFocusPointOffset, or null for none; it shifts the
     * frustum window in both projection builders and widens the far plane in getFarPlane.
     */
    protected Vector focusPointOffset = null;

    private OverlayRenderer fpsRenderer;
    /**
     * One overlay renderer per watermark index, grown lazily in drawWatermark and emptied when a
     * new surface is created.
     */
    private List<OverlayRenderer> watermarkRenderers = new ArrayList<OverlayRenderer>();
    private Watermark defaultWatermark;
    /**
     * Duration of the previous frame in ms; drawWatermark runs before onDrawFrame updates it, so
     * the FPS indicator always shows the frame before the current one.
     */
    protected int lastFrameTime;

    protected long frameStartTime;
    /**
     * Running count of tile textures created over consecutive frames; when a frame creates none
     * after a nonzero run, loadTextures resets it and queues a single tile cull task.
     */
    protected int tileTextureCreateCount;

    /**
     * Kinetic pan moves the focus along the origin-to-target direction each frame by the fraction
     * inertia/length of their distance; the flag is raised by startKineticPanning and the values
     * are seeded by setLookAtParams.
     */
    private volatile boolean kineticPanning;
    private float kineticPanInertia = 0;
    private Point3D kineticPanOrigin = new Point3D();
    private Point3D kineticPanTarget = new Point3D();
    
    private volatile boolean kineticRotation;
    /**
     * Degrees added to rotationDeg per frame by handleKineticRotation, shrunk by 15% each frame.
     */
    private float kineticRotationInertia = 0;
    
    // r-prefixed copies are used locally by onDrawFrame
    protected volatile VectorElement selectedVectorElement;
    protected VectorElement rSelectedVectorElement;
    protected volatile Label rSelectedVectorElementLabel;

    private BackgroundRenderer backgroundRenderer;
    /**
     * Background bitmaps are kept so that a BackgroundRenderer rebuilt in onSurfaceCreated or
     * setRenderSurface receives them again.
     */
    private Bitmap skyBitmap;
    private Bitmap backgroundPlaneBitmap;
    private Bitmap backgroundPlaneOverlayBitmap;
    private Bitmap backgroundImageBitmap;

    /**
     * Set by click/longClick on the calling thread and consumed once by detectClick on the next
     * frame; if both are set before that frame, it is handled as a long click.
     */
    private volatile boolean detectClick;
    private volatile boolean detectLongClick;
    /**
     * Last click position with y flipped to a bottom-left origin, matching labelPos for the label
     * hit test.
     */
    private final MutableMapPos clickPos2D = new MutableMapPos();

    private final PickingState pickingState = new PickingState();

    /**
     * Renderer per layer, keyed by the layer object; created, synchronized, dropped and disposed
     * only inside the GL callbacks and their helpers.
     */
    private Map<Layer, LayerRenderer> layerRenderers = new HashMap<Layer, LayerRenderer>();
    /**
     * Raised by setRenderSurface so the next synchronizeLayerRenderers disposes every renderer and
     * builds new ones against the new projection.
     */
    protected volatile boolean resetLayerRenderers;

    private TextureBitmapCache bitmapCache = new TextureBitmapCache(1048576);
    private TextureInfoCache styleCache = new TextureInfoCache(1048576);

    /**
     * Animation slots used here: 0 focus with reset tilts, 1 focus keeping the up vector, 2
     * rotation, 3 zoom, 4 tilt; each immediate change removes its slot so a running animation does
     * not override it.
     */
    private AnimationQueue animationQueue;
    private VectorCullThread vectorCullThread;
    private TileCullThread tileCullThread;
    private BillBoardCullThread billBoardCullThread;

    /**
     * Listeners waiting for the next settled frame; captureGLView swaps in a fresh list under this
     * list's monitor, so each listener is called once.
     */
    protected List<MapRenderListener> mapRenderListeners = new LinkedList<MapRenderListener>();
    /**
     * True from a requestRenderView until the start of the next onDrawFrame, so repeated requests
     * in between reach GLSurfaceView only once; captureGLView also treats it as a sign of an
     * unfinished frame.
     */
    protected volatile boolean redrawPending;

    protected final TouchHandler touchHandler;
    /**
     * Guards camera vectors, angles, matrices and kinetic values across threads; being reentrant,
     * update* methods can call each other, and setRenderSurface or fitToBoundingBox can call them
     * while already holding it.
     */
    protected ReentrantLock generalLock = new ReentrantLock();
    /**
     * Raised on every camera change; setupRenderState rebuilds the matrices and depth contour and
     * reloads the GL matrices only while it is set.
     */
    protected volatile boolean matricesChanged;

    /**
     * Reads one pending GL error flag and only logs it in hex; rendering continues.
     */
    protected static void checkGLError(GL10 gl) {
        int error = gl.glGetError();
        if (error != GL10.GL_NO_ERROR) {
            Log.debug("checkGLError: GLError 0x" + Integer.toHexString(error));
        }
    }


    /**
     * Starts with the camera at the render-space projection of MapPos(0,0,1) looking at that of
     * MapPos(0,0,0), and derives a first camera state before width and height are known. Touch
     * handling, animations and the three cull threads are created here, but cull tasks are started
     * only in onSurfaceChanged or onStartMapping.
     */
    public MapRenderer3D(Components components, RenderSurface renderSurface) {

        this.components = components;
        this.renderSurface = renderSurface;
        this.renderProjection = renderSurface.getRenderProjection();
        this.view = null;

        this.layers = components.layers;
        this.constraints = components.constraints;
        this.options = components.options;

        this.cameraPos = renderProjection.project(new MapPos(0.0, 0.0, 1));
        this.focusPoint = renderProjection.project(new MapPos(0.0, 0.0, 0));
        Vector3D eastDir = new Vector3D(0, 1, 0);
        // The up vector starts as the unit Y direction mapped through the local frame matrix at
        // the camera position.
        this.upVector = GeomUtils.transform(eastDir, renderProjection.getLocalFrameMatrix(this.cameraPos));
        
        recalculateCameraState();
        
        touchHandler = new TouchHandler3D(this, components);
        animationQueue = new AnimationQueue(this);
        vectorCullThread = new VectorCullThread(this, components);
        tileCullThread = new TileCullThread(this, components);
        billBoardCullThread = new BillBoardCullThread(this, components);
    }

    /**
     * Runs when a GL surface is created: every GL-backed cache is told first, then renderers and
     * overlays that hold GL objects are replaced, and all label state is reset so updateLabel
     * builds a new label texture on the next frame. The map listener is notified before the thread
     * priority is raised.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        setupGLState(gl);

        components.textureMemoryCache.onSurfaceCreated(gl);
        styleCache.onSurfaceCreated(gl);
        bitmapCache.onSurfaceCreated(gl);

        // Emptying the map makes synchronizeLayerRenderers create a fresh renderer for every layer
        // on the next frame.
        layerRenderers.clear();

        backgroundRenderer = new BackgroundRenderer(this, layers.getBaseProjection(), renderSurface, options);
        backgroundRenderer.setSkyBitmap(skyBitmap);
        backgroundRenderer.setBackgroundPlaneBitmap(backgroundPlaneBitmap);
        backgroundRenderer.setBackgroundPlaneOverlayBitmap(backgroundPlaneOverlayBitmap);
        backgroundRenderer.setBackgroundImageBitmap(backgroundImageBitmap);

        defaultWatermark = new DefaultWatermark();
        watermarkRenderers.clear();
        fpsRenderer = new OverlayRenderer();

        // With labelTexture 0, drawLabel skips until updateLabel, forced by reloadLabelTexture,
        // builds a texture on this surface.
        labelTexture = 0;
        rSelectedVectorElementLabel = null;
        labelPos = null;
        updateLabelPos = true;
        labelTextureInfo = null;
        labelTextureAlpha = 1.0f;
        reloadLabelTexture = true;
        tileTextureCreateCount = 0;
        
        MapListener listener = options.getMapListener();
        if (listener != null) {
            listener.onSurfaceCreated(gl, config);
        }

        // highest priority for GL thread
        Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
    }

    /**
     * Applies a new viewport size: density, aspect, the orthographic label matrix, the zoom-0
     * distance and the camera distance are all recomputed from width and height, kinetic motion
     * and pending clicks are cancelled, and the cull threads are started before every layer is
     * marked changed.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 240 remains whenever no view, resources or metrics are available.
        densityDpi = 240;
        GLSurfaceView view = this.view;
        if (view != null) {
            Resources resources = view.getResources();
            if (resources != null) {
                DisplayMetrics metrics = resources.getDisplayMetrics();
                if (metrics != null) {
                    densityDpi = metrics.densityDpi;
                }
            }
        }
        
        this.aspect = (float) width / (float) height;
        this.width = width;
        this.height = height;

        // update ortho projection matrix
        Matrix.orthoM(orthoProjectionMatrix, 0, width, 0, height, 0.1f, 10);

        gl.glViewport(0, 0, width, height);

        // Recalculate best zoom 0 distance
        recalculateBestZoom0Distance();

        // Reapplies the current zoom so the camera distance follows the new bestZoom0Distance; it
        // must come after that recalculation, because updateZoom leaves the camera alone while the
        // distance is 0.
        updateZoom(this.zoom);
        
        // Reset state
        detectClick = false;
        kineticPanning = false;
        kineticPanInertia = 0;
        kineticRotation = false;
        kineticRotationInertia = 0;

        // Calculate frustum
        recalculateCameraState();
        matricesChanged = true;
        
        // Call custom map listener
        MapListener listener = options.getMapListener();
        if (listener != null) {
            listener.onSurfaceChanged(gl, width, height);
        }

        // Cull threads start here or in onStartMapping; rendererChanged below then queues an
        // immediate task for every layer.
        vectorCullThread.startTasks();
        tileCullThread.startTasks();
        billBoardCullThread.startTasks();

        frameStartTime = System.currentTimeMillis();
        rendererChanged();
    }

    /**
     * Frame pipeline whose order matters: animations and kinetic motion update the camera before
     * setupRenderState builds matrices from it; updateLabel runs after that because it needs the
     * new matrices and the updateLabelPos flag setupRenderState raises; detectClick picks with the
     * camera state of the previous setupRenderState and draws before the glClear, so the visible
     * frame overwrites its output. Clearing redrawPending first lets any request made during the
     * frame schedule another one.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        redrawPending = false; // can be set to true by touch handler and other places
        frameStartTime = System.currentTimeMillis();

        // Store local versions of volatile members
        rSelectedVectorElement = selectedVectorElement;

        // Make sure that all client-side objects ('renderers') are synchronized with their data ('layers') counterparts
        synchronizeLayerRenderers(gl);

        // Create pending textures and delete old ones
        loadTextures(gl);

        // Perform animations - this will set right shift for panning or zooming
        handleAnimations();

        // Perform kinetic panning, will change focus point and shift
        handleKineticPanning();

        // Perform kinetic rotation (will change rotation angle)
        handleKineticRotation();

        // Check if there is object detection request and detect clicked/selected object
        detectClick(gl);

        // Setup camera and projection matrices
        setupRenderState(gl);

        // Synchronize label
        updateLabel(gl);
        
        // Clear screen and depth buffer
        Color bgColor = options.getClearColor();
        gl.glClearColor(bgColor.r, bgColor.g, bgColor.b, bgColor.a);
        // Depth is cleared too, because drawDepth and the overlay pass rely on a fresh depth
        // buffer each frame; setupGLState then resets any state the map listener's onDrawFrame
        // changed inside setupRenderState.
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

        // Set initial GL state
        setupGLState(gl);

        // Render the background
        drawBackground(gl);

        // Draw terrain depth
        drawDepth(gl);

        // Draw all the layers of the map
        drawLayers(gl);

        // Draw label
        drawLabel(gl);

        // Draw watermark
        drawWatermark(gl);

        // Reports one GL error still pending since the last setupGLState, which discards earlier
        // ones.
        checkGLError(gl);

        // Measured from frameStartTime taken at the top of this frame; frames above 200 ms are
        // logged.
        lastFrameTime = (int) (System.currentTimeMillis() - frameStartTime);
	    if (lastFrameTime > 200) {
            Log.debug("MapRenderer3D.onDrawFrame: Last frame time " + lastFrameTime + "ms");
	    }

        // Save rendering to bitmap for registered render listeners
        captureGLView(gl);

        // Yield control to possible other threads, waiting to access the GL context, like texture mutator
        Thread.yield();
    }

    /**
     * Baseline GL state restored every frame and after each map-listener hook. Blending uses
     * premultiplied alpha, the alpha test drops fragments with alpha at or below 0.01, and depth
     * testing is off with LEQUAL as its function so that drawDepth and drawLayers enable it only
     * where needed.
     */
    protected void setupGLState(GL10 gl) {
        // clear any errors
        gl.glGetError();

        // Enable backface culling
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glCullFace(GL10.GL_BACK);
        // enable vertex array and texture coordinate arrays by default
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        // disable color array by default
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        // Use 2D textures
        gl.glEnable(GL10.GL_TEXTURE_2D);

        // Texture env mode (multiplied with vertex color, if used)
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        // setup blending
        gl.glEnable(GL10.GL_BLEND);
        // Source colors must already be scaled by their alpha, which is why drawLabel sets all
        // four color components to the label alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

        // Use alpha test to filter out totally transparent pixels / textures
        gl.glAlphaFunc(GL10.GL_GREATER, 0.01f);
        gl.glEnable(GL10.GL_ALPHA_TEST);

        // Disable dithering
        gl.glDisable(GL10.GL_DITHER);

        // Disable depth test by default
        gl.glDisable(GL10.GL_DEPTH_TEST);
        // LEQUAL lets fragments at exactly the stored depth pass, so geometry lying on the
        // depth-only surface written by drawDepth is not rejected.
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glDepthMask(true);
    }

    /**
     * Conventional state for map-listener drawing: SRC_ALPHA blending, no bound texture, no depth
     * test. drawLayers brackets each hook with this and setupGLState.
     */
    protected void setupMapListenerGLState(GL10 gl) {
        // clear any errors
        gl.glGetError();

        gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);

        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDisableClientState(GL10.GL_COLOR_ARRAY);

        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDepthFunc(GL10.GL_LEQUAL);
        gl.glDepthMask(true);
    }
    
    /**
     * Delivers a screenshot only for a settled frame: while a redraw is pending or any cull thread
     * still has queued tasks, listeners keep waiting. All listeners of one batch receive the same
     * bitmap, read from the full viewport at integer width and height.
     */
    protected void captureGLView(GL10 gl) {
        // save only if there are no pending redraws or culling tasks anymore
        boolean beingRedrawn = redrawPending || (!vectorCullThread.isEmptyTaskList()) || (!tileCullThread.isEmptyTaskList()) || (!billBoardCullThread.isEmptyTaskList());
        if (!beingRedrawn) {
            // save rendering to bitmap and notify listeners
            List<MapRenderListener> listenerList = null;
            // The list is swapped while holding its monitor, so listeners registered during the
            // callbacks below go into the new list and wait for the next settled frame.
            synchronized (mapRenderListeners) {
                if (!mapRenderListeners.isEmpty()) {
                    listenerList = mapRenderListeners;
                    mapRenderListeners = new LinkedList<MapRenderListener>();
                }
            }
            if (listenerList != null) {
                Bitmap bitmap = GLUtils.saveSurfaceBitmap(gl, 0, 0, (int) width, (int) height);
                for (MapRenderListener listener : listenerList) {
                    listener.onMapRendered(bitmap);
                }
            }
        }
    }

    /**
     * Uploads pending GL textures each frame: style and bitmap caches first, then tile textures
     * from the shared cache, then vector tiles. A frame that creates tile textures requests
     * another frame so creation continues across frames; the first frame creating none after such
     * a run queues one tile cull task, and newly built vector tiles queue both tile and billboard
     * culling.
     */
    protected void loadTextures(GL10 gl) {
        // first create style textures and delete old ones
        styleCache.createAndDeleteTextures(gl);

        // create bitmap textures and delete old ones
        bitmapCache.createAndDeleteTextures(gl);

        // next create tile textures and delete old ones
        int createCount = components.textureMemoryCache.createAndDeleteTextures(gl);
        if (createCount > 0) {
            tileTextureCreateCount += createCount;
            requestRenderView(); // request additional render so that remaining textures get created too
        } else if (tileTextureCreateCount > 0) {
            // all pending tile textures have been created
            tileTextureCreateCount = 0;
            // A null layer with the same 400 argument frustumChanged uses; queued once per run,
            // not once per created texture.
            tileCullThread.addTask(null, 400);
        }
        // handle newly loaded vector tiles
        int createTileCount = components.vectorTileCache.createAndDeleteTiles(gl);
        if (createTileCount > 0) {
            tileCullThread.addTask(null, 400);
            billBoardCullThread.addTask(null, 100);
        }
    }

    /**
     * Keeps the displayed label in step with the selected element. A different label object or a
     * dirty label forces a texture reload, and a position update when none exists yet; the anchor
     * is re-projected when updateLabelPos is set. onHide/onShow fire whenever the label object or
     * the labelPos reference changes, and since recalculateLabelPos stores a new MapPos each time,
     * a successful re-projection hides and re-shows the same label at its new spot.
     */
    protected void updateLabel(GL10 gl) {
        // Grab local copy of selected vector element label
        Label selectedVectorElementLabel = rSelectedVectorElementLabel;
        VectorElement selectedVectorElement = rSelectedVectorElement;
        Label selectedLabel = null;
        if (selectedVectorElement != null) {
            selectedLabel = selectedVectorElement.getLabel();
            if (selectedLabel != null) {
                if ((selectedLabel != selectedVectorElementLabel) || selectedLabel.isDirty()) {
                    reloadLabelTexture = true;

                    if (labelPos == null) {
                        updateLabelPos = true;
                    }
                }
            }
        }
        // Remembered for the next frame's comparison; it becomes null when nothing is selected or
        // the element has no label, so the previously shown label then gets onHide.
        rSelectedVectorElementLabel = selectedLabel;

        MapPos oldLabelPos = labelPos;
        if (updateLabelPos) {
            updateLabelPos = false;
            recalculateLabelPos(rSelectedVectorElement);
        }
        
        if (reloadLabelTexture) {
            reloadLabelTexture = false;

            if (selectedLabel != null) {
                // The label renders its own bitmap; labelTextureInfo keeps its size and texture
                // coordinates for drawLabel and for the hit test in detectClick.
                labelTextureInfo = selectedLabel.drawMarkerLabel();
                labelTextureAlpha = selectedLabel.getMarkerLabelAlpha();

                loadLabelTexture(gl, labelTextureInfo.bitmap);
            }
        }

        GLSurfaceView view = getView();
        if (selectedLabel != selectedVectorElementLabel || labelPos != oldLabelPos) {
            if (selectedVectorElementLabel != null && view != null) {
                selectedVectorElementLabel.onHide(view);
            }
            if (selectedLabel != null  && labelPos != null  && view != null) {
                selectedLabel.onShow(view, (float) labelPos.x, (float) labelPos.y);
            }
        }
    }

    protected void handleAnimations() {
        // Perform animations - this will set right shift for panning or zooming
        animationQueue.update();
    }

    /**
     * Kinetic pan step: moves focus, camera and up vector toward the target by inertia/length,
     * applies movement constraints, then cuts inertia by 10%. It stops once inertia^2 < 9e6 /
     * zoomPow2^2, i.e. |inertia| < 3000 / 2^zoom, about 2.93 units at zoom 10. frustumChanged
     * requests the next frame, which keeps the motion going without input.
     */
    protected void handleKineticPanning() {
        if (options.isKineticPanning() && kineticPanning) {
            // Continue moving map with some inertia, inertia goes smaller with time.
            // When inertia is too small, stop continuous panning.
            generalLock.lock();
            try {
                if (kineticPanInertia * kineticPanInertia < 9.0e6f / (zoomPow2 * zoomPow2)) {
                    stopKineticPanning();
                } else {
                    double length = renderProjection.getDistance(kineticPanOrigin, kineticPanTarget);
                    double[] matrix = renderProjection.getTranslateMatrix(kineticPanOrigin, kineticPanTarget, kineticPanInertia / (float) length);
                    focusPoint = GeomUtils.transform(focusPoint, matrix);
                    cameraPos = GeomUtils.transform(cameraPos, matrix);
                    upVector = GeomUtils.transform(upVector, matrix); 
                    applyMovementConstraints();
                    matricesChanged = true;
                    frustumChanged();
                    kineticPanInertia *= 0.90f;
                }
            } finally {
                generalLock.unlock();
            }
        }
    }

    /**
     * Kinetic rotation step: adds the inertia to rotationDeg only when rotation is allowed, then
     * shrinks it by 15%; it stops below 0.5 degrees, from inertia^2 < 0.25. When rotation is
     * applied, updateRotation's frustumChanged requests the next frame.
     */
    protected void handleKineticRotation() {
        if (options.isKineticRotation() && kineticRotation) {
            generalLock.lock();
            try {
                if (kineticRotationInertia * kineticRotationInertia < 0.25f) {
                    stopKineticRotation();
                } else {
                    if (constraints.isRotatable()) {
                        updateRotation(rotationDeg + kineticRotationInertia);
                    }
                    kineticRotationInertia *= 0.85f;
                }
            } finally {
                generalLock.unlock();
            }
        }
    }

    /**
     * Under generalLock, rebuilds matrices and depth contour only when matricesChanged is set,
     * then loads the projection and localMVMatrix (translation zeroed, matching the
     * camera-relative vertices of recalculateContour). Because GL matrices are loaded only on
     * change, any draw that alters them, such as drawLabel or the listener hooks, must restore
     * them. The listener's onDrawFrame runs every frame with the lock held.
     */
    protected void setupRenderState(GL10 gl) {
        generalLock.lock();
        try {
            // setup camera
            if (matricesChanged) {
                matricesChanged = false;

                // recalculate camera state and depth contour
                recalculateCameraState();
                recalculateContour();

                // update camera and projection matrices
                gl.glMatrixMode(GL10.GL_PROJECTION);
                gl.glLoadMatrixf(projectionMatrix, 0);
                gl.glMatrixMode(GL10.GL_MODELVIEW);
                gl.glLoadMatrixf(localMVMatrix, 0);
                
                // update label pos
                updateLabelPos = true;
            }

            // let mapListener do rendering if needed
            MapListener listener = options.getMapListener();
            if (listener != null) {
                listener.onDrawFrame(gl);
            }
        } finally {
            generalLock.unlock();
        }
    }

    /**
     * Picks the renderer by the first matching instanceof test, so a layer matching several types
     * gets the earlier branch. Unknown types yield null, which the caller does not store, so
     * creation is attempted again on later frames.
     */
    protected LayerRenderer createLayerRenderer(Layer layer) {
        if (layer instanceof RasterLayer) {
            return new RasterLayerRenderer((RasterLayer) layer, renderProjection, components.textureMemoryCache, options);
        } else if (layer instanceof GeometryLayer) {
            return new GeometryLayerRenderer((GeometryLayer) layer, renderProjection, styleCache, true);
        } else if (layer instanceof MarkerLayer) {
            return new MarkerLayerRenderer((MarkerLayer) layer, renderProjection, bitmapCache);
        } else if (layer instanceof TextLayer) {
            return new TextLayerRenderer((TextLayer) layer, renderProjection);
        } else if (layer instanceof Polygon3DLayer) {
            return new Polygon3DLayerRenderer((Polygon3DLayer) layer, renderProjection);
        } else if (layer instanceof NMLModelLayer) {
            return new NMLModelLayerRenderer((NMLModelLayer) layer, renderProjection);
        } else if (layer instanceof VectorTileLayer) {
            return new VectorTileLayerRenderer((VectorTileLayer) layer, renderProjection, styleCache, bitmapCache);
        } else {
            Log.debug("MapRenderer3D: unknown layer type " + layer.getClass().getCanonicalName());
            return null;
        }
    }

    /**
     * Runs at the start of each frame. A pending reset disposes all renderers first; each current
     * layer then gets a renderer, created if missing, and is synchronized; a renderer that throws
     * is removed so a fresh one is created next frame; renderers whose layer is gone are disposed;
     * and another frame is requested while any renderer is not yet synchronized.
     */
    protected void synchronizeLayerRenderers(GL10 gl) {
        // Check if layer renderers should be re-created
        if (resetLayerRenderers) {
            // Removal goes through the key-set iterator so the map can be emptied while it is
            // iterated.
            for (Iterator<Layer> it = layerRenderers.keySet().iterator(); it.hasNext();) {
                Layer layer = it.next();
                LayerRenderer layerRenderer = layerRenderers.get(layer);
                layerRenderer.dispose(gl);
                it.remove();
            }
            resetLayerRenderers = false;
        }
        
        // Make sure layer renderers exist and synchronized with their layers
        List<Layer> layerList = layers.getAllLayers();
        for (Layer layer : layerList) {
            LayerRenderer layerRenderer = layerRenderers.get(layer);
            if (layerRenderer == null) {
                // Create new layer renderer
                layerRenderer = createLayerRenderer(layer);
                if (layerRenderer == null) {
                    continue;
                }
                layerRenderers.put(layer, layerRenderer);
            }

            try {
                layerRenderer.synchronize(gl);
            } catch (Throwable t) {
                // Don't handle exceptions for now
                Log.error("MapRenderer3D: exception while synchronizing " + layer.getClass().getSimpleName() + ": " + t.getMessage());
                layerRenderers.remove(layer);
            }
        }

        // Remove layer renderers without associated layer
        for (Iterator<Layer> it = layerRenderers.keySet().iterator(); it.hasNext();) {
            Layer layer = it.next();
            // Renderers whose layer is no longer listed are disposed here, on the GL thread,
            // before removal.
            if (!layerList.contains(layer)) {
                LayerRenderer layerRenderer = layerRenderers.get(layer);
                layerRenderer.dispose(gl);
                it.remove();
            }
        }
        
        // Request render in case if some renderers are not ready 
        for (LayerRenderer layerRenderer : layerRenderers.values()) {
            if (!layerRenderer.isSynchronized()) {
                requestRenderView();
                break;
            }
        }
    }
    
    /**
     * Handles a pending click in stages: a hit on the shown label goes to the listener and ends
     * there; otherwise the vector layers are drawn into the picking state and the element under
     * clickPos2D is resolved; with no element the click is reported as a map click in
     * base-projection coordinates; with an element the listener is told and the label state is
     * reset so it can be shown for the new selection.
     */
    protected void detectClick(GL10 gl) {
        if (detectClick || detectLongClick) {
            // Snapshot volatile variables
            boolean longClick = detectLongClick;
            detectClick = false;
            detectLongClick = false;

            // The label covers labelPos.x ± width/2 horizontally and labelPos.y up to labelPos.y +
            // height vertically, in bottom-left window coordinates; e.g. anchor (200, 300) with a
            // 120x40 texture accepts x 140..260 and y 300..340.
            MapListener listener = options.getMapListener();

            // First check if there is label and label was clicked
            if (rSelectedVectorElement != null &&
                labelPos != null &&
                labelTextureInfo != null &&
                clickPos2D.x >= labelPos.x - labelTextureInfo.width * 0.5f && clickPos2D.y >= labelPos.y &&
                clickPos2D.x <= labelPos.x + labelTextureInfo.width * 0.5f && clickPos2D.y <= labelPos.y + labelTextureInfo.height) {
                
                if (listener != null) {
                    // Fire clicked label, do not proceed further with object selection
                    listener.onLabelClickedInternal(rSelectedVectorElement, longClick);
                }
                // A label hit returns without picking, without changing the selection and without
                // requesting a frame.
                return;
            }

            // If label has not been clicked, clear picking mask
            pickingState.clear(gl);

            // Draw the objects to feed the picking mask
            drawLayersPicking(gl);

            // Select the clicked element
            generalLock.lock();
            try {
                // Resolved under generalLock and written back to the volatile field so other
                // threads see the new selection; null clears it.
                rSelectedVectorElement = pickingState.resolveElement(gl, (int) clickPos2D.x, (int) clickPos2D.y);
                selectedVectorElement = rSelectedVectorElement;
            } finally {
                generalLock.unlock();
            }
            
            // Determine click position
            Point3D screenClickPos = screenToWorld(clickPos2D.x, height - clickPos2D.y, false);

            if (rSelectedVectorElement == null) {
                // No element selected - just notify listener
                if (listener != null && screenClickPos != null) {
                    // Render-space point is unprojected to internal coordinates, then converted to
                    // the base projection before the listener sees it.
                    MapPos clickPos = renderProjection.unproject(screenClickPos);
                    MapPos clickBasePos = layers.getBaseProjection().fromInternal(clickPos);
                    listener.onMapClickedInternal(clickBasePos.x, clickBasePos.y, longClick);
                }
                requestRenderView();
                return;
            }

            // Element-specific point used by recalculateLabelPos to anchor the label; when it is
            // null the element-click notification below is skipped.
            clickPoint = rSelectedVectorElement.calculateInternalClickPos(screenClickPos);
            
            Label selectedLabel = rSelectedVectorElement.getLabel();

            // A long click hides the label by default; when the element has a label, the
            // listener's answer replaces this default.
            boolean showLabel = !longClick;
            if (listener != null) {
                // Notify listener about the click/selection
                if (selectedLabel != null) {
                    showLabel = listener.showLabelOnVectorElementClick(rSelectedVectorElement, longClick);
                }
                if (clickPoint != null) {
                    MapPos clickPos = renderProjection.unproject(clickPoint);
                    MapPos clickBasePos = layers.getBaseProjection().fromInternal(clickPos);
                    listener.onVectorElementClickedInternal(rSelectedVectorElement, clickBasePos.x, clickBasePos.y, longClick);
               }
            }

            // Clear previous label, if any
            labelPos = null;
            // Anchor, texture info and alpha are cleared for every new selection; the flags below
            // ask updateLabel to rebuild them only when the label should be shown.
            labelTextureInfo = null;
            labelTextureAlpha = 1.0f;
            
            // Handle label update
            if (showLabel) {
                if (selectedLabel != null) {
                    updateLabelPos = true;
                    reloadLabelTexture = true;
                }
            }

            requestRenderView();
        }
    }

    protected void drawBackground(GL10 gl) {
        backgroundRenderer.draw(gl, cameraState, (int) width, (int) height);
    }

    /**
     * Draws the surface contour into the depth buffer only (color writes, texturing and texture
     * coordinates off), so layer geometry behind it fails the depth test in drawLayers. The vertex
     * count is floats/3: a 4-point contour gives 4 triangles, 12 vertices, 36 floats. Color writes
     * are re-enabled at the end; the depth mask stays on until drawLayers turns it off.
     */
    protected void drawDepth(GL10 gl) {
        if (depthVertBuf == null) {
            return;
        }
        gl.glColorMask(false, false, false, false);
        gl.glDepthMask(true);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, depthVertBuf);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, depthVertBuf.capacity()/3);
        
        gl.glColorMask(true, true, true, true);
    }
    
    /**
     * Two passes over visible layers in list order. The base pass tests depth but does not write
     * it, so base elements are hidden by the contour but not by each other; the overlay pass
     * writes depth, so overlay elements occlude one another. Listener hooks run after each pass
     * with the full modelview matrix pushed over localMVMatrix, and the baseline state restored
     * afterwards. A renderer that throws is removed and recreated on the next synchronize.
     */
    protected void drawLayers(GL10 gl) {
        // Render layers. Do two passes - first for base layer elements, second for overlay tag elements
        List<Layer> layerList = layers.getAllLayers();

        // Draw base layer elements
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDepthMask(false);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        for (Layer layer : layerList) {
            LayerRenderer layerRenderer = layerRenderers.get(layer);
            // Skipped: layers with no renderer yet, hidden layers, and layers outside their zoom
            // range at cameraState.zoom.
            if (layerRenderer == null || !layer.isVisible() || !layer.isInVisibleZoomRange(cameraState.zoom)) {
                continue;
            }
            try {
                layerRenderer.draw(gl, cameraState, LayerRenderer.Pass.BASE);
            } catch (Throwable t) {
                // Don't handle exceptions for now
                Log.error("MapRenderer3D: exception while drawing " + layer.getClass().getSimpleName() + ": " + t.getMessage());
                layerRenderers.remove(layer);
            }
        }

        // optional callback of map listener after base layers are done
        MapListener listener = options.getMapListener();
        if (listener != null) {
            setupMapListenerGLState(gl);
            gl.glPushMatrix();
            // modelviewMatrix includes the translation, so listener geometry can use absolute
            // render coordinates; the pop restores the camera-relative matrix that GL otherwise
            // keeps between frames.
            gl.glLoadMatrixf(modelviewMatrix, 0);
            listener.onDrawFrameBefore3D(gl, cameraState.zoomPow2);
            gl.glPopMatrix();
            setupGLState(gl);
        }

        // Draw overlay layer elements
        gl.glDepthMask(true);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        for (Layer layer : layerList) {
            LayerRenderer layerRenderer = layerRenderers.get(layer);
            if (layerRenderer == null || !layer.isVisible() || !layer.isInVisibleZoomRange(cameraState.zoom)) {
                continue;
            }
            try {
                layerRenderer.draw(gl, cameraState, LayerRenderer.Pass.OVERLAY);
            } catch (Throwable t) {
                // Don't handle exceptions for now
                Log.error("MapRenderer3D: exception while drawing " + layer.getClass().getSimpleName() + ": " + t.getMessage());
                layerRenderers.remove(layer);
            }
        }

        // optional callback of map listener after base and overlay layers are done
        if (listener != null) {
            setupMapListenerGLState(gl);
            gl.glPushMatrix();
            gl.glLoadMatrixf(modelviewMatrix, 0);
            listener.onDrawFrameAfter3D(gl, cameraState.zoomPow2);
            gl.glPopMatrix();
            setupGLState(gl);
        }

        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Same two-pass structure and depth settings as drawLayers, but only vector layer renderers
     * draw, into pickingState rather than the visible image, and no listener hooks run.
     */
    protected void drawLayersPicking(GL10 gl) {
        // Render layers. Do two passes - first for base layer elements, second for overlay tag elements
        List<Layer> layerList = layers.getAllLayers();

        // Draw base layer elements
        gl.glDisable(GL10.GL_TEXTURE_2D);
        gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
        gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
        gl.glDepthMask(false);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        for (Layer layer : layerList) {
            LayerRenderer layerRenderer = layerRenderers.get(layer);
            if (layerRenderer == null || !layer.isVisible() || !layer.isInVisibleZoomRange(cameraState.zoom)) {
                continue;
            }
            if (!(layerRenderer instanceof VectorLayerRenderer)) {
                continue;
            }
            VectorLayerRenderer vectorLayerRenderer = (VectorLayerRenderer) layerRenderer;
            try {
                vectorLayerRenderer.drawPicking(gl, cameraState, pickingState, LayerRenderer.Pass.BASE);
            } catch (Throwable t) {
                // Don't handle exceptions for now
                Log.error("MapRenderer3D: exception while drawing (picking) " + layer.getClass().getSimpleName() + ": " + t.getMessage());
                layerRenderers.remove(layer);
            }
        }

        // Draw overlay layer elements
        gl.glDepthMask(true);
        gl.glEnable(GL10.GL_DEPTH_TEST);

        for (Layer layer : layerList) {
            LayerRenderer layerRenderer = layerRenderers.get(layer);
            if (layerRenderer == null || !layer.isVisible() || !layer.isInVisibleZoomRange(cameraState.zoom)) {
                continue;
            }
            if (!(layerRenderer instanceof VectorLayerRenderer)) {
                continue;
            }
            VectorLayerRenderer vectorLayerRenderer = (VectorLayerRenderer) layerRenderer;
            try {
                vectorLayerRenderer.drawPicking(gl, cameraState, pickingState, LayerRenderer.Pass.OVERLAY);
            } catch (Throwable t) {
                // Don't handle exceptions for now
                Log.error("MapRenderer3D: exception while drawing (picking) " + layer.getClass().getSimpleName() + ": " + t.getMessage());
                layerRenderers.remove(layer);
            }
        }

        gl.glDisable(GL10.GL_DEPTH_TEST);
    }

    /**
     * Draws the label texture as a screen-aligned quad in the orthographic pixel projection. It
     * needs a selection, an anchor, texture info and a texture, and skips elements without an
     * active style. The two translations put it at depth -3, inside the 0.1..10 ortho range, with
     * x and y truncated to whole pixels and y raised by half the label height, matching the hit
     * area labelPos.y..labelPos.y+height in detectClick.
     */
    protected void drawLabel(GL10 gl) {

        if ((rSelectedVectorElement != null) && (labelPos != null) && (labelTextureInfo != null) && (labelTexture != 0)) {
            if (rSelectedVectorElement.getInternalState().activeStyle == null) {
                return;
            }
            
            // set up transparency
            gl.glColor4f(labelTextureAlpha, labelTextureAlpha, labelTextureAlpha, labelTextureAlpha);
            // All four color components carry the alpha because blending expects premultiplied
            // color: with GL_MODULATE the texture is scaled by it, so alpha 0.5 halves both color
            // and coverage.
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);

            // update GL projection
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glPushMatrix();
            gl.glLoadMatrixf(orthoProjectionMatrix, 0);
            gl.glMatrixMode(GL10.GL_MODELVIEW);
            gl.glPushMatrix();

            // translate and scale
            gl.glLoadIdentity();
            gl.glTranslatef(0, 0, -2.0f);
            gl.glTranslatef((int) labelPos.x, (int) (labelPos.y + labelTextureInfo.height * 0.5f), -1.0f);
            gl.glScalef(labelTextureInfo.width, labelTextureInfo.height, 1.0f);

            // draw quad
            GLUtils.drawTexturedQuad(gl, labelTexture, labelTextureInfo.texCoordBuf);

            // restore matrices
            gl.glPopMatrix();
            // Both matrices must be restored: setupRenderState reloads them only after a camera
            // change, so a still camera would otherwise render the next frame with the label's
            // matrices.
            gl.glMatrixMode(GL10.GL_PROJECTION);
            gl.glPopMatrix();
            gl.glMatrixMode(GL10.GL_MODELVIEW);
        }
    }

    /**
     * Draws one overlay per license watermark, or the default watermark when no license manager
     * instance exists, scaled by sqrt(clamp(dpi/240, 0.25, 1)): 120 dpi gives sqrt(0.5) ≈ 0.71,
     * 480 dpi is clamped to 1, and 40 dpi is clamped to 0.25, giving 0.5. The current aspect ratio
     * is passed along with each position.
     */
    protected void drawWatermark(GL10 gl) {
        // Correction based on density
        float sizeFactor = (float) Math.sqrt(Utils.toRange(densityDpi / 240.0f, 0.25f, 1.0f));

        LicenseManager licenseManager = LicenseManager.getInstance();
        if (licenseManager != null) {
            // Overlay renderers are matched to watermarks by index and appended while the list is
            // too short.
            for (int i = 0; i < licenseManager.getWatermarks().size(); i++) {
                Watermark watermark = (Watermark) licenseManager.getWatermarks().get(i);
                while (watermarkRenderers.size() <= i) {
                    watermarkRenderers.add(new OverlayRenderer());
                }
                watermarkRenderers.get(i).draw(gl, watermark.getBitmap(), watermark.xPos, watermark.yPos, watermark.scale * sizeFactor, aspect);
            }
        } else {
            Watermark watermark = defaultWatermark;
            while (watermarkRenderers.size() <= 0) {
                watermarkRenderers.add(new OverlayRenderer());
            }
            watermarkRenderers.get(0).draw(gl, watermark.getBitmap(), watermark.xPos, watermark.yPos, watermark.scale * sizeFactor, aspect);
        }

        // FPS text from the previous frame time as 1000/lastFrameTime in integer ms: 40 ms gives
        // 25 (red, below 30), 16 ms gives 62 (shown as >60, green), and 0 ms gives 999, also shown
        // as >60. The bitmap is sized for " 999 " so its size never depends on the value; the text
        // is right-aligned, drawn as a 2-pixel black outline and then filled. A new bitmap is
        // built every frame and recycled after drawing.
        if (options.isFPSIndicator()) {
            long fps = 999;
            if (lastFrameTime > 0) {
                fps = 1000 / lastFrameTime;
            }
            String indicator = " " + (fps > 60 ? ">60" : "" + fps) + " ";

            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(Typeface.create("Arial", Typeface.NORMAL));
            paint.setTextSize(40);
            Paint.FontMetrics fm = paint.getFontMetrics();
            Rect bounds = new Rect(0, 0,
                (int) paint.measureText(" 999 "),
                (int) (-fm.ascent + fm.descent));
            Bitmap bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            paint.setColor(android.graphics.Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawText(indicator, bounds.width(), -fm.ascent, paint);
            paint.setColor(fps >= 30 ? android.graphics.Color.GREEN : android.graphics.Color.RED);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(indicator, bounds.width(), -fm.ascent, paint);

            fpsRenderer.draw(gl, bitmap, 1.0f, 1.0f, 0.15f, aspect);
            bitmap.recycle();
        }
    }

    @Override
    public Point3D screenToWorld(double x, double y, boolean findBackfaces) {
        return screenToWorld(x, y, (int) width, (int) height, findBackfaces);
    }

    /**
     * Casts a ray from a top-left-origin screen point using its own look-at and projection for the
     * given viewport size, so other sizes work too. Unprojecting at depth 0 and 1 gives the ray
     * start on the near plane and its direction. The first surface intersection t, in the order
     * returned, is used when backfaces are allowed, or when t >= 0 and t times the direction's
     * component along the view axis is at most far; otherwise null.
     */
    @Override
    public Point3D screenToWorld(double x, double y, int width, int height, boolean findBackfaces) {
        
        int[] viewport = new int[] {0, 0, width, height};
        
        float[] proj = getProjectionMatrix(width, height);
        
        generalLock.lock();
        try {
            // Prepare lookat matrix
            double[] modelview = new double[16];
            Matrix.setLookAtM(modelview, cameraPos.x, cameraPos.y, cameraPos.z, focusPoint.x, focusPoint.y, focusPoint.z, upVector.x, upVector.y, upVector.z);
            
            // Determine ray direction
            double[] p1 = new double[3];
            double[] p2 = new double[3];

            // unProject works with a bottom-left y, hence height - y.
            Matrix.unProject(x, (height - y), 0.0, modelview, 0, proj, 0, viewport, p1, 0);
            Matrix.unProject(x, (height - y), 1.0, modelview, 0, proj, 0, viewport, p2, 0);

            Point3D pos = new Point3D(p1[0], p1[1], p1[2]);
            Vector3D dir = new Vector3D(p2[0] - p1[0], p2[1] - p1[1], p2[2] - p1[2]);
            
            double[] intersects = renderSurface.calculateIntersections(pos, dir, findBackfaces);
            for (double intersection : intersects) {
                // check if we want backface intersections or not (i.e. if they are behind the camera or beyond the far plane)
                Vector3D cameraVector = new Vector3D(cameraPos, focusPoint).getNormalized();
                double dot = Vector3D.dotProduct(cameraVector, dir);
                if (findBackfaces || (intersection >= 0 && dot * intersection <= far)) {
                    // Return intersection point
                    return new Point3D(pos.x + dir.x * intersection, pos.y + dir.y * intersection, pos.z + dir.z * intersection);
                }

            }
        } finally {
            generalLock.unlock();
        }
        return null;
    }
    
    @Override
    public MapPos worldToScreen(double x, double y, double z) {
        return worldToScreen(x, y, z, (int) width, (int) height);
    }

    /**
     * Projects a render-space point with a look-at and projection built for the given viewport,
     * returning x and a y flipped to a top-left origin; the depth value is discarded.
     */
    @Override
    public MapPos worldToScreen(double x, double y, double z, int width, int height) {
        int[] viewport = new int[] {0, 0, width, height};
        
        float[] proj = getProjectionMatrix(width, height);
        
        generalLock.lock();
        try {
            // Prepare lookat matrix
            double[] modelview = new double[16];
            Matrix.setLookAtM(modelview, cameraPos.x, cameraPos.y, cameraPos.z, focusPoint.x, focusPoint.y, focusPoint.z, upVector.x, upVector.y, upVector.z);
            
            // Project point
            double[] p = new double[3];

            Matrix.project(x, y, z, modelview, 0, proj, 0, viewport, 0, p, 0);
            
            return new MapPos(p[0], height - p[1]);
        } finally {
            generalLock.unlock();
        }
    }
    
    /**
     * Maps a fractional position within a tile (0..1 per axis, measured from the tile's left and
     * bottom) to internal coordinates through the base projection; (0.5, 0.5) is the tile centre.
     * A tile generator with zoom range 0..24 is built on each call.
     */
    @Override
    public MapPos mapTileToInternal(MapTile mapTile, MapPos tilePos) {
        Projection baseProj = layers.getBaseProjection();
        MapTileGenerator tileProjector = new MapTileGenerator(baseProj, baseProj, 0, 24, renderSurface, false, options);
        Bounds tileBounds = tileProjector.getRasterTileBounds(mapTile.x, mapTile.y, mapTile.zoom);
        MapPos pos = new MapPos(tileBounds.left + tileBounds.getWidth() * tilePos.x, tileBounds.bottom + tileBounds.getHeight() * tilePos.y);
        return baseProj.toInternal(pos);
    }
    
    /**
     * Inverse of mapTileToInternal: finds the tile at the given zoom containing the point for the
     * current camera state and, when both tilePos and a tile exist, stores the point's fraction
     * within that tile from its left and bottom.
     */
    @Override
    public MapTile internalToMapTile(double internalX, double internalY, int zoom, MutableMapPos tilePos) {
        Projection baseProj = layers.getBaseProjection();
        MapTileGenerator tileProjector = new MapTileGenerator(baseProj, baseProj, 0, 24, renderSurface, false, options);
        MapPos basePos = baseProj.fromInternal(internalX, internalY);
        MapTile mapTile = tileProjector.findMapTile(getCameraState(), basePos, zoom);
        if (mapTile != null && tilePos != null) {
            Bounds tileBounds = tileProjector.getRasterTileBounds(mapTile.x, mapTile.y, mapTile.zoom);
            tilePos.setCoords((basePos.x - tileBounds.left) / tileBounds.getWidth(), (basePos.y - tileBounds.bottom) / tileBounds.getHeight());
        }
        return mapTile;
    }

    /**
     * Zoom-0 distance for the current viewport and tile size, taken from the render surface under
     * generalLock.
     */
    private void recalculateBestZoom0Distance() {
        generalLock.lock();
        try {
            bestZoom0Distance = renderSurface.getBestZoom0Distance(width, height, options.getTileSize());
        } finally {
            generalLock.unlock();
        }
    }
    
    /**
     * Derives the requested angles from the current camera vectors, writing only those whose flag
     * is set. Rotation is atan2(east·up, north·up) in degrees minus 90, wrapped into [0, 360): up
     * along local east gives 0, up along local north gives 270. Rotation keeps its old value when
     * |east|·|north| is not within 1e-4 of 1.
     */
    private void recalculateAngles(boolean rot, boolean tilt, boolean zoom) {
        generalLock.lock();
        try {
            Vector3D upDirection = upVector;
            Vector3D direction = new Vector3D(cameraPos, focusPoint);

            float rotation = rotationDeg;
            if (rot) {
                // Calculate rotation
                double[] camMatrix = renderProjection.getLocalFrameMatrix(cameraPos);
                Vector3D localEast = new Vector3D(camMatrix[0], camMatrix[1], camMatrix[2]);
                Vector3D localNorth = new Vector3D(camMatrix[4], camMatrix[5], camMatrix[6]);
                if (localEast.getLength() * localNorth.getLength() > 0.9999 && localEast.getLength() * localNorth.getLength() < 1.0001) {
                    double localNorthDot = Vector3D.dotProduct(localNorth, upDirection);
                    double localEastDot = Vector3D.dotProduct(localEast, upDirection);
                    rotation = (float) Math.atan2(localEastDot, localNorthDot) * 57.29578f - 90; // add angle between east and north
                    if (rotation < 0) {
                        rotation = rotation + 360;
                    }
                }
            }

            // Tilt uses local Z at the focus: with the camera straight above, Z·dir/|dir| is -1 so
            // tilt1 is 1, Z·up is 0, atan2 gives 90 degrees and the internal tilt is 0, i.e.
            // functional tilt 90. The result is floored at 0 and left unchanged when Z is not unit
            // length within 1e-6.
            float tiltFunc = tiltDeg;
            if (tilt) {
                // Calculate tilt
                // Tilt in our case is angle between Z axis and -Y axis of the camera, mapped to 0..90 range
                double[] camMatrix = renderProjection.getLocalFrameMatrix(focusPoint);
                Vector3D localZ = new Vector3D(camMatrix[8], camMatrix[9], camMatrix[10]);
                if (localZ.getLength() > 0.999999 && localZ.getLength() < 1.000001) {
                    double dot1 = Vector3D.dotProduct(localZ, direction);
                    double dot2 = Vector3D.dotProduct(localZ, upDirection);
                    double tilt1 = -(dot1 / direction.getLength());
                    tiltFunc = Math.max(90.0f - (float) Math.atan2(tilt1, dot2) * 57.29578f, 0.0f); // add angle between Z axis and skyward direction
                }
            }

            float zoomFunc = this.zoom;
            float zoomFuncPow2 = this.zoomPow2;
            // Derived from the camera-focus distance relative to bestZoom0Distance and floored at
            // 0; updateZoom works the other way, placing the camera at bestZoom0Distance / 2^zoom.
            if (zoom) {
                // Calculate zoom
                zoomFunc = Math.max((float) Math.log(direction.getLength() / bestZoom0Distance) / Const.LOG_E_05, 0.0f);
                zoomFuncPow2 = (float) Math.pow(2, zoomFunc);
            }
            
            // Update angles based on the detection result
            if (rot) {
                rotationDeg = rotation;
            }
            if (tilt) {
                tiltDeg = tiltFunc;
            }
            if (zoom) {
                this.zoom = zoomFunc;
                this.zoomPow2 = zoomFuncPow2;
            }
        }  finally {
            generalLock.unlock();
        }
    }

    /**
     * Rebuilds cameraPos and upVector from rotationDeg and tiltDeg at the current focus, keeping
     * the camera distance. North is rotated by rotationDeg about -Z, then all axes by tiltDeg
     * about the rotated east; up is the final north and the camera sits at focus +
     * finalZ·distance, so tiltDeg 0 leaves it on the local Z axis. If east and north are not a
     * near-unit pair, plain X and Y axes are used instead, while Z still comes from the frame.
     */
    private void recalculateCameraVectors() {
        generalLock.lock();
        try {
            Point3D camPos = cameraPos;
            Point3D focusPos = focusPoint;
            double camDist = new Vector3D(camPos, focusPos).getLength();
            
            // Get up and east directions, they should be orthogonal to each other
            double[] camMatrix = renderProjection.getLocalFrameMatrix(focusPoint);
            Vector3D eastDir = new Vector3D(camMatrix[0], camMatrix[1], camMatrix[2]);
            Vector3D northDir = new Vector3D(camMatrix[4], camMatrix[5], camMatrix[6]);
            Vector3D zDir = new Vector3D(camMatrix[8], camMatrix[9], camMatrix[10]);
            if (!((eastDir.getLength() * northDir.getLength() > 0.9999) && (eastDir.getLength() * northDir.getLength() < 1.0001))) {  // allow small deviation in orthogonalness, as we will apply rotation matrix later anyway to fix it
                // East and north directions are not orthogonal (coordinate system is collapsed, for example). use cartesian coordinate axes in that case
                eastDir = new Vector3D(1, 0, 0); 
                northDir = new Vector3D(0, 1, 0);
            }
            
            // Perform the rotations, first around Z axis and then around rotated east axis
            double[] rotMatrix = new double[16];
            Matrix.setRotationM(rotMatrix, -zDir.x, -zDir.y, -zDir.z, rotationDeg);

            Vector3D rotatedEast = GeomUtils.transform(eastDir, rotMatrix);
            Vector3D rotatedNorth = GeomUtils.transform(northDir, rotMatrix);
            Vector3D rotatedZ = GeomUtils.transform(zDir, rotMatrix);

            double[] tiltMatrix = new double[16];
            Matrix.setRotationM(tiltMatrix, -rotatedEast.x, -rotatedEast.y, -rotatedEast.z, tiltDeg);
            Vector3D finalEast = GeomUtils.transform(rotatedEast, tiltMatrix);
            Vector3D finalNorth = GeomUtils.transform(rotatedNorth, tiltMatrix);
            Vector3D finalZ = GeomUtils.transform(rotatedZ, tiltMatrix);

            // Calculate final camera vectors
            upVector = new Vector3D(finalNorth);
            cameraPos = new Point3D(focusPoint.x + finalZ.x * camDist,
                                    focusPoint.y + finalZ.y * camDist,
                                    focusPoint.z + finalZ.z * camDist);
        } finally {
            generalLock.unlock();
        }
    }
    /**
     * Projects the selected element's label anchor to window coordinates, or sets labelPos to null
     * when there is no element, no active style, no vector renderer for its layer, no position
     * from the renderer, a position facing away (normal·(pos − camera) ≥ 0) or a projected depth
     * outside [0, 1). It uses the cached modelviewMatrixDbl and projectionMatrix, so it must run
     * after setupRenderState has refreshed them.
     */
    private void recalculateLabelPos(VectorElement element) {
        if (element == null) {
            labelPos = null;
            return;
        }
        if (element.getInternalState().activeStyle == null) {
            labelPos = null;
            return;
        }
        LayerRenderer layerRenderer = layerRenderers.get(element.getLayer());
        if (!(layerRenderer instanceof VectorLayerRenderer)) {
            labelPos = null;
            return;
        }

        // check if element is visible
        Point3D pos = ((VectorLayerRenderer) layerRenderer).calculateElementLabelPos(element, cameraState, clickPoint);
        if (pos != null) {
            Vector3D normal = renderProjection.getNormal(pos);
            if (normal.x * (pos.x - cameraState.cameraPos.x) + normal.y * (pos.y - cameraState.cameraPos.y) + normal.z * (pos.z - cameraState.cameraPos.z) >= 0) {
                pos = null; // invisible element
            }
        }
        generalLock.lock();
        try {
            if (pos == null) {
                labelPos = null;
                return;
            }
            // Project point
            int[] viewport = new int[] {0, 0, (int) width, (int) height};
            double[] p = new double[3];
            Matrix.project(pos.x, pos.y, pos.z, modelviewMatrixDbl, 0, projectionMatrix, 0, viewport, 0, p, 0);
            if (p[2] < 0 || p[2] >= 1) {
                labelPos = null;
                return;
            }

            labelPos = new MapPos(p[0], p[1]);
        } finally {
            generalLock.unlock();
        }
    }
    
    /**
     * Rebuilds the look-at matrix in double and float form, a translation-free copy for GL, near
     * and far planes, the projection matrix and a new CameraState. It takes no lock itself;
     * setupRenderState and setRenderSurface call it with generalLock held. The frustum window has
     * half-height near·HALF_FOV_TAN_Y, is shifted by focusPointOffset, and fills the glFrustum
     * layout, with element 11 left at -1 from the initializer.
     */
    private void recalculateCameraState() {
        // Prepare lookat matrix
        Matrix.setLookAtM(modelviewMatrixDbl, cameraPos.x, cameraPos.y, cameraPos.z, focusPoint.x, focusPoint.y, focusPoint.z, upVector.x, upVector.y, upVector.z);
        
        Matrix.doubleToFloatM(modelviewMatrix, 0, modelviewMatrixDbl, 0);
        
        // calculate local mv matrix (remove translation)
        Matrix.copyM(localMVMatrix, 0, modelviewMatrix, 0);
        // Entries 12–14 hold the translation in this column-major layout; zeroing them gives the
        // camera-relative matrix that setupRenderState loads into GL.
        localMVMatrix[12] = 0.0f;
        localMVMatrix[13] = 0.0f;
        localMVMatrix[14] = 0.0f;
        
        // calculate far plane and new projection matrix
        near = getNearPlane();
        far = getFarPlane();
        
        double top = Const.HALF_FOV_TAN_Y * near;
        double bottom = -top;
        double left = bottom * aspect;
        double right = top * aspect;

        // Offsets are pixels: the near plane is 2·near·HALF_FOV_TAN_Y high across height pixels,
        // so the window moves by offset/height of that span; offset.y 100 on an 800-pixel view
        // shifts top and bottom by one eighth of the near-plane height.
        Vector offset = focusPointOffset;
        if (offset != null) {
            left += 2 * near * Const.HALF_FOV_TAN_Y * offset.x / height;
            right += 2 * near * Const.HALF_FOV_TAN_Y * offset.x / height;
            top += 2 * near * Const.HALF_FOV_TAN_Y * offset.y / height;
            bottom += 2 * near * Const.HALF_FOV_TAN_Y * offset.y / height;
        }
        
        // calculate projection matrix
        double rml = 1.0 / (right - left);
        double tmb = 1.0 / (top - bottom);
        double fmn = 1.0 / (near - far);
        projectionMatrix[0] = (float) (2.0 * near * rml);
        projectionMatrix[5] = (float) (2.0 * near * tmb);
        projectionMatrix[8] = (float) ((right + left) * rml);
        projectionMatrix[9] = (float) ((top + bottom) * tmb);
        projectionMatrix[10] = (float) ((far + near) * fmn);
        projectionMatrix[14] = (float) (2.0 * far * near * fmn);
        
        // Generate new CameraState
        cameraState = new CameraState(cameraPos, focusPoint, upVector,
                modelviewMatrixDbl, projectionMatrix, rotationDeg, tiltDeg,
                zoom, near, far);
    }

    /**
     * Builds the depth-only fan: each contour edge from vertex A to the next vertex B, wrapping at
     * the end, forms a triangle with the centroid, stored as centroid, B, A, which sets the
     * winding that back-face culling tests. Coordinates are relative to the camera and cast to
     * float, matching localMVMatrix. An n-point contour gives n triangles and 3n vertices.
     */
    private void recalculateContour() {
        // Calculate depth triangles from the surface contour
        Point3D camPos = cameraState.cameraPos;
        Point3D[] contour = renderSurface.getContourVertices(camPos);
        if (contour.length < 1) {
            depthVertBuf = null;
            return;
        }
        
        // Calculate centroid
        double centroidX = 0, centroidY = 0, centroidZ = 0;
        for (Point3D vertex : contour) {
            centroidX += vertex.x;
            centroidY += vertex.y;
            centroidZ += vertex.z;
        }
        centroidX /= contour.length;
        centroidY /= contour.length;
        centroidZ /= contour.length;
        MapPos centroid = new MapPos(centroidX, centroidY, centroidZ);
        
        // Generate triangles
        FloatVertexBuffer vertBuf = new FloatVertexBuffer();
        for (int i = 0; i < contour.length; i++) {
            Point3D vertA = contour[i];
            Point3D vertB = contour[(i + 1) % contour.length];
            
            vertBuf.add((float) (centroid.x - camPos.x), (float) (centroid.y - camPos.y), (float) (centroid.z - camPos.z));
            vertBuf.add((float) (vertB.x - camPos.x), (float) (vertB.y - camPos.y), (float) (vertB.z - camPos.z));
            vertBuf.add((float) (vertA.x - camPos.x), (float) (vertA.y - camPos.y), (float) (vertA.z - camPos.z));
        }
        depthVertBuf = vertBuf.build(0, vertBuf.size());
    }

    /**
     * Replaces the label texture: the previous name is deleted before a new one is built from the
     * bitmap, and clamp-to-edge keeps the quad's borders from sampling texels from the opposite
     * edge.
     */
    protected void loadLabelTexture(GL10 gl, Bitmap bitmap) {
        GLUtils.deleteTexture(gl, labelTexture);

        labelTexture = GLUtils.buildTexture(gl, bitmap);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
        
        checkGLError(gl);
    }

    @Override
    public GLSurfaceView getView() {
        return view;
    }

    @Override
    public void setView(GLSurfaceView view) {
        this.view = view;
    }
    
    /**
     * Coalesces render requests: after the first, further calls return until onDrawFrame clears
     * redrawPending. The flag is set whenever a view is attached, and requestRender is called only
     * once the view has a handler.
     */
    @Override
    public void requestRenderView() {
        if (redrawPending) {
            return;
        }
        
        GLSurfaceView view = getView();
        if (view != null) {
            redrawPending = true;
            if (view.getHandler() != null) {
                view.requestRender();
            }
        }
    }

    /**
     * Stores the tap with y flipped to a bottom-left origin (y=100 on an 800-pixel view becomes
     * 700) and lets the next frame run detectClick.
     */
    @Override
    public void click(float x, float y) {
        clickPos2D.setCoords(x, height - y);
        detectClick = true;
        requestRenderView();
    }

    @Override
    public void longClick(float x, float y) {
        clickPos2D.setCoords(x, height - y);
        detectLongClick = true;
        requestRenderView();
    }

    @Override
    public Point3D getCameraPos() {
        return cameraPos;
    }

    @Override
    public Point3D getFocusPoint() {
        return focusPoint;
    }

    @Override
    public Vector3D getUpVector() {
        return upVector;
    }

    /**
     * Fields are read together under generalLock so no camera update interleaves with building the
     * snapshot.
     */
    @Override
    public CameraState getCameraState() {
        // return copy, as internal matrices can change
        generalLock.lock();
        try {
            return new CameraState(cameraPos, focusPoint, upVector, modelviewMatrixDbl, projectionMatrix, rotationDeg, tiltDeg, zoom, near, far);
        } finally {
            generalLock.unlock();
        }
    }
    
    @Override
    public RenderSurface getRenderSurface() {
        return renderSurface;
    }

    /**
     * Switches the render surface while keeping the view. Mapping threads are stopped, selection,
     * kinetic motion and animations cleared; then under generalLock the camera is unprojected with
     * the old projection, reprojected with the new one, and zoom, tilt and rotation reapplied.
     * Renderers are flagged for recreation, the background renderer rebuilt, each layer given the
     * new projection, the old selection offered again to selectVectorElement, and mapping
     * restarted if it was running.
     */
    @Override
    public void setRenderSurface(RenderSurface renderSurface) {
        // stop any processing which includes layer rendering
        boolean mappingRunning = isMappingStarted();
        if (mappingRunning) {
            onStopMapping();
        }
        VectorElement selectedVectorElement = getSelectedVectorElement();
        deselectVectorElement();
        stopKineticPanning();
        stopKineticRotation();
        animationQueue.flush();

        generalLock.lock();
        try {
            // Captured as map positions and functional angles before the switch, since
            // render-space values belong to the old projection.
            MapPos focusPos = renderProjection.unproject(focusPoint);
            MapPos cameraPos = renderProjection.unproject(this.cameraPos);
            float zoom = getZoom();
            float tilt = getTilt();
            float rotation = getRotation();

            // update all dependent components
            this.renderSurface = renderSurface;
            this.renderProjection = renderSurface.getRenderProjection();
            this.resetLayerRenderers = true;

            // update background renderer and bitmaps
            this.backgroundRenderer = new BackgroundRenderer(this, layers.getBaseProjection(), renderSurface, options);
            this.backgroundRenderer.setSkyBitmap(skyBitmap);
            this.backgroundRenderer.setBackgroundPlaneBitmap(backgroundPlaneBitmap);
            this.backgroundRenderer.setBackgroundPlaneOverlayBitmap(backgroundPlaneOverlayBitmap);
            this.backgroundRenderer.setBackgroundImageBitmap(backgroundImageBitmap);

            // set again focus point and recalculate camera vectors
            this.focusPoint = renderProjection.project(focusPos);
            this.cameraPos = renderProjection.project(cameraPos);
            // resetTilts rebuilds the camera vectors from rotation and tilt; the zoom, tilt and
            // rotation updates then restore the captured view, re-entering generalLock that this
            // thread already holds.
            updateFocusPoint(this.focusPoint.x, this.focusPoint.y, this.focusPoint.z, true);
            updateZoom(zoom);
            updateTilt(tilt);
            updateRotation(rotation);

            recalculateCameraState();
        } finally {
            generalLock.unlock();
        }
        
        // notify all layers
        for (Layer layer : layers.getAllLayers()) {
            layer.setRenderProjection(renderProjection);
        }
        
        // reselect element
        selectVectorElement(selectedVectorElement);

        // restart processing after projection changes
        if (mappingRunning) {
            onStartMapping();
        }
    }

    /**
     * Copies under generalLock, so callers cannot alter the cached matrix.
     */
    @Override
    public double[] getModelviewMatrix() {
        generalLock.lock();
        try {
            return modelviewMatrixDbl.clone();
        } finally {
            generalLock.unlock();
        }
    }

    @Override
    public float[] getProjectionMatrix() {
        generalLock.lock();
        try {
            return projectionMatrix.clone();
        } finally {
            generalLock.unlock();
        }
    }

    /**
     * Product projection × modelview in double precision, so a point is transformed by the
     * modelview first.
     */
    @Override
    public double[] getModelviewProjectionMatrix() {
        generalLock.lock();
        try {
            double[] proj = new double[16];
            Matrix.floatToDoubleM(proj, 0, projectionMatrix, 0);
            double[] result = new double[16];
            Matrix.multiplyMM(result, 0, proj, 0, modelviewMatrixDbl, 0);
            return result;
        } finally {
            generalLock.unlock();
        }
    }

    @Override
    public float getBestZoom0Distance() {
        return bestZoom0Distance;
    }

    @Override
    public float getAspectRatio() {
        return aspect;
    }

    /**
     * Both planes depend on camera, focus and internal tilt and so change with every camera move;
     * recalculateCameraState reads them once per rebuild.
     */
    @Override
    public float getNearPlane() {
        return renderSurface.getNearPlane(cameraPos, focusPoint, tiltDeg);
    }

    /**
     * A positive offset.y widens the far-plane estimate by atan(2·offset.y/height) degrees of
     * tilt: offset.y 200 on an 800-pixel view adds atan(0.5) ≈ 26.6 degrees. Zero or negative
     * offsets add nothing.
     */
    @Override
    public float getFarPlane() {
        Vector offset = focusPointOffset;
        if (offset == null) {
            return renderSurface.getFarPlane(cameraPos, focusPoint, tiltDeg, options.getDrawDistance());
        } else {
            float heightAngle = (float) Math.atan2((float) Math.max(0.0, offset.y) * 2.0f / height, 1.0) * 57.29578f;
            return renderSurface.getFarPlane(cameraPos, focusPoint, tiltDeg + heightAngle, options.getDrawDistance());
        }
    }

    /**
     * Same frustum as recalculateCameraState but for the given viewport size, in a new array so
     * the cached projectionMatrix stays untouched; used by screenToWorld and worldToScreen.
     */
    private float[] getProjectionMatrix(int width, int height) {
        float[] projectionMatrix;
        generalLock.lock();
        try {
            float near = this.getNearPlane();
            float far = this.getFarPlane();
            
            double top = Const.HALF_FOV_TAN_Y * near;
            double bottom = -top;
            double left = bottom * ((float) width / height);
            double right = top * ((float) width / height);

            Vector offset = focusPointOffset;
            if (offset != null) {
                left += 2 * near * Const.HALF_FOV_TAN_Y * offset.x / height;
                right += 2 * near * Const.HALF_FOV_TAN_Y * offset.x / height;
                top += 2 * near * Const.HALF_FOV_TAN_Y * offset.y / height;
                bottom += 2 * near * Const.HALF_FOV_TAN_Y * offset.y / height;
            }
            
            // calculate projection matrix
            projectionMatrix = new float[] {
                    0, 0, 0, 0,
                    0, 0, 0, 0,
                    0, 0, 0, -1,
                    0, 0, 0, 0
            };
            
            double rml = 1.0 / (right - left);
            double tmb = 1.0 / (top - bottom);
            double fmn = 1.0 / (near - far);

            projectionMatrix[0] = (float) (2.0 * near * rml);
            projectionMatrix[5] = (float) (2.0 * near * tmb);
            projectionMatrix[8] = (float) ((right + left) * rml);
            projectionMatrix[9] = (float) ((top + bottom) * tmb);
            projectionMatrix[10] = (float) ((far + near) * fmn);
            projectionMatrix[14] = (float) (2.0 * far * near * fmn);
           
        } finally {
            generalLock.unlock();
        }
        return projectionMatrix;
    }
    
    /**
     * Keeps the focus on the surface and within constraints: the target is the wrapped focus
     * point, unless map bounds exist, in which case the focus is clamped to them in
     * base-projection coordinates and reprojected. When the target differs, focus, camera and up
     * vector move with one translation, preserving view direction and orientation. All three
     * callers hold generalLock.
     */
    private void applyMovementConstraints() {
        Point3D point = renderSurface.getWrappedPoint(focusPoint);

        Bounds mapBounds = constraints.getMapBounds();
        Projection baseProj = layers.getBaseProjection();

        if (mapBounds != null) {
            // Clamp focus position to map bounds
            MapPos focusPosEPSG3857 = baseProj.fromInternal(renderProjection.unproject(focusPoint));
            double x = Utils.toRange(focusPosEPSG3857.x, mapBounds.left, mapBounds.right);
            double y = Utils.toRange(focusPosEPSG3857.y, mapBounds.bottom, mapBounds.top);
            MapPos clampedInternalPos = baseProj.toInternal(x, y);
            
            point = renderProjection.project(clampedInternalPos);
        }

        if (!point.equals(focusPoint)) {
            double[] matrix = renderProjection.getTranslateMatrix(focusPoint, point, 1.0);
            focusPoint = GeomUtils.transform(focusPoint, matrix);
            cameraPos = GeomUtils.transform(cameraPos, matrix);
            upVector = GeomUtils.transform(upVector, matrix); 
        }
    }

    @Override
    public Vector getFocusPointOffset() {
        return focusPointOffset;
    }

    /**
     * Zero on both axes clears the offset; otherwise dx is negated and stored with dy.
     * frustumChanged queues culling for the new view and requests a frame.
     */
    @Override
    public void setFocusPointOffset(float dx, float dy) {
        generalLock.lock();
        try {
            if (dx == 0 && dy == 0) {
                focusPointOffset = null;
            } else {
                focusPointOffset = new Vector(-dx, +dy);
            }
            
            frustumChanged();
        } finally {
            generalLock.unlock();
        }
    }

    /**
     * Applies a camera given as vectors and seeds kinetic motion from the change. Focus animations
     * are always cancelled; rotation, tilt and zoom animations only when their flag asks for that
     * value to be derived. The focus is snapped to the ground first.
     */
    @Override
    public void setLookAtParams(double cameraX, double cameraY, double cameraZ, double focusX, double focusY, double focusZ, double upX, double upY, double upZ, boolean setRotationDeg, boolean setTiltDeg, boolean setZoom) {
        animationQueue.remove(0);
        animationQueue.remove(1);
        if (setRotationDeg) {
            animationQueue.remove(2);
        }
        if (setTiltDeg) {
            animationQueue.remove(4);
        }
        if (setZoom) {
            animationQueue.remove(3);
        }
        
        // Constraint to ground level
        Point3D point = renderSurface.getGroundPoint(new Point3D(focusX, focusY, focusZ));
        
        generalLock.lock();
        try {
            // Calculate new values for kinetic pan behavior
            float distance = (float) renderProjection.getDistance(focusPoint, point);
            // Pan seed: inertia is 0.9·min(d, 1e6 − d) for the focus move d, so d 100 gives 90.
            // The old inertia decays by 20% and is replaced, with origin and target, only when the
            // new value exceeds a quarter of it. Panning stops when inertia^2 < 3e8 / zoomPow2^2,
            // i.e. |inertia| < about 17320 / 2^zoom, about 16.9 at zoom 10.
            float inertia = Math.min(distance, 1e+6f - distance) * 0.9f;
            kineticPanInertia *= 0.8f;
            if (inertia > kineticPanInertia * 0.25f) { // protect against very small changes that might impair existing kinetic scroll
                kineticPanInertia = inertia;
                kineticPanOrigin = focusPoint;
                kineticPanTarget = point;
            }
            if (kineticPanInertia * kineticPanInertia < 3.0e+8f / (zoomPow2 * zoomPow2)) {
                stopKineticPanning();
            }
            
            // Set new camera vectors
            cameraPos = new Point3D(cameraX, cameraY, cameraZ);
            focusPoint = new Point3D(point);
            upVector = new Vector3D(upX, upY, upZ).getNormalized();
            
            float prevRotationDeg = rotationDeg;
            recalculateAngles(setRotationDeg, setTiltDeg, setZoom);
            // The rotation change is wrapped into [-180, 180]: 350 to 10 gives -340, corrected to
            // 20. Seventy percent of it becomes the rotation inertia if larger than the decayed
            // old one, and rotation stops when |inertia| < 3 degrees.
            float deltaRot = (rotationDeg % 360 - prevRotationDeg % 360);
            if (deltaRot > 180) {
               deltaRot -= 360;
            } else if (deltaRot < -180) {
               deltaRot += 360;
            }
            float rotInertia = deltaRot * 0.7f;
            kineticRotationInertia *= 0.8f;
            if (Math.abs(rotInertia) > Math.abs(kineticRotationInertia)) { // protect against very small changes that might impair existing kinetic scroll
                kineticRotationInertia = rotInertia;
            }
            if (kineticRotationInertia * kineticRotationInertia < 9.0f) {
                stopKineticRotation();
            }

            applyMovementConstraints();
            
            // Update matrices, calculate new frustum
            matricesChanged = true;
            frustumChanged();
        } finally {
            generalLock.unlock();
        }
    }

    /**
     * Finds the largest zoom at which every bounding point projects inside screenRect on a screen
     * of the given size, then animates there. generalLock is held throughout, so setupRenderState
     * cannot build matrices from the trial states; bestZoom0Distance is computed for the target
     * screen and restored at the end. Focus, functional tilt 90 and rotation 0 are applied
     * instantly for the search, then reset to the old values and animated to the targets over
     * durationMs.
     */
    @Override
    public void fitToBoundingBox(Point3D center, Collection<Point3D> boundingPoints, Rect screenRect, int screenWidth, int screenHeight, boolean floorZoom, boolean setTilt, boolean setRotation, int durationMs) {
        setGeneralLock(true);
        try {
            // Save previous best zoom, it is changed temporarily
            float prevBestZoom0Distance = getBestZoom0Distance();
    
            // Set focus position without animation, needed as basis for other methods
            bestZoom0Distance = renderSurface.getBestZoom0Distance(screenWidth, screenHeight, options.getTileSize());
            Point3D oldFocusPoint = getFocusPoint();
            setFocusPoint(center.x, center.y , center.z, 0, true);
    
            // Set tilt
            float oldTilt = getTilt();
            if (setTilt) {
                setTilt(90, 0);
            }
    
            // Set rotation
            float oldRot = getRotation();
            if (setRotation) {
                setRotation(0, 0);
            }
            
            float oldZoom = getZoom();
            
            // Perform binary search on zoom levels
            float minZoom = 0;
            // Binary search: mid = minZoom + diff, with diff starting at 12 and halving 24 times,
            // covers zoom 0 to about 24 down to about 1.4e-6; each fitting mid raises minZoom. If
            // 12 fits and 18 does not, the next try is 15. setZoom clamps each trial to the zoom
            // constraints.
            float diff = 12.0f;
            for (int i = 0; i < 24; i++) {
                // Try new zoom level
                float mid = minZoom + diff;
                setZoom(mid, 0);
    
                // Check if all of the points fit inside viewport
                boolean fits = true;
                for (Point3D point : boundingPoints) {
                    MapPos pos = worldToScreen(point.x, point.y, point.z, screenWidth, screenHeight);
                    if (!screenRect.contains((int)pos.x, (int)pos.y)) {
                        fits = false;
                        break;
                    }
                }
                if (fits) {
                    minZoom = mid;
                }
                diff /= 2;
            }
            if (floorZoom) {
                minZoom = (float) Math.floor(minZoom);
            }
    
            // Reset original values as basis for animation
            setFocusPoint(oldFocusPoint.x, oldFocusPoint.y, oldFocusPoint.z, 0, true);
            // The zero-duration call just before restores the old focus at once, so the animation
            // queued here starts from the current view.
            setFocusPoint(center.x, center.y , center.z, durationMs, true);
            if (setTilt) {
                setTilt(oldTilt, 0);
                setTilt(90, durationMs);
            }
            if (setRotation) {
                setRotation(oldRot, 0);
                setRotation(0, durationMs);
            }
            setZoom(oldZoom, 0);
            setZoom(minZoom, durationMs);
    
            // Restore best zoom
            bestZoom0Distance = prevBestZoom0Distance;
        } finally {
            setGeneralLock(false);
        }
    }
    
    /**
     * Cancels kinetic motion, then queues an animation in slot 0 (reset tilts) or 1, or, for a
     * zero or negative duration, drops both focus animations and moves at once.
     */
    @Override
    public void setFocusPoint(double x, double y, double z, int durationMs, boolean resetTilts) {
        stopKineticPanning();
        stopKineticRotation();
        
        if (durationMs > 0) {
            animationQueue.add(resetTilts ? 0 : 1, durationMs, new Point3D(x, y, z));
        } else {
            animationQueue.remove(0);
            animationQueue.remove(1);
            updateFocusPoint(x, y, z, resetTilts);
        }
    }

    /**
     * Moves focus and camera by the projection's translation from old to new focus. Without
     * resetTilts the up vector moves with them, keeping the orientation; with it, camera and up
     * vector are rebuilt from rotationDeg and tiltDeg at the new focus. Movement constraints are
     * applied afterwards.
     */
    @Override
    public void updateFocusPoint(double x, double y, double z, boolean resetTilts) {
        generalLock.lock();
        try {
            // Translate the internal state
            Point3D target = new Point3D(x, y, z);
            double[] matrix = renderProjection.getTranslateMatrix(focusPoint, target, 1.0);
            focusPoint = GeomUtils.transform(focusPoint, matrix);
            cameraPos = GeomUtils.transform(cameraPos, matrix);

            if (!resetTilts) {
                upVector = GeomUtils.transform(upVector, matrix);
            } else {
                recalculateCameraVectors();
            }

            applyMovementConstraints();

            // Update matrices, calculate new frustums
            matricesChanged = true;
            frustumChanged();
        } finally {
            generalLock.unlock();
        }
    }

    @Override
    public float getRotation() {
        return rotationDeg;
    }

    @Override
    public void rotate(float deltaRotationDeg, int durationMs) {
        setRotation(rotationDeg + deltaRotationDeg, durationMs);
    }
    
    @Override
    public void setRotation(float rotationDeg, int durationMs) {
        stopKineticPanning();
        stopKineticRotation();
        
        if (durationMs > 0) {
            animationQueue.add(2, durationMs, rotationDeg);
        } else {
            animationQueue.remove(2);
            updateRotation(rotationDeg);
        }
    }

    /**
     * Normalizes into [0, 360) before storing, so -30 becomes 330 and 725 becomes 5, then rebuilds
     * the camera vectors.
     */
    @Override
    public void updateRotation(float rotationDeg) {
        // Make sure the rotation is in bounds
        rotationDeg = (rotationDeg % 360 + 360) % 360;

        generalLock.lock();
        try {
            // Update the internal state
            this.rotationDeg = rotationDeg;

            recalculateCameraVectors();

            // Update matrices, calculate new frustum
            matricesChanged = true;
            frustumChanged();
        } finally {
            generalLock.unlock();
        }
    }

    /**
     * The delta is in functional tilt; the current functional tilt is 90 − tiltDeg.
     */
    @Override
    public void tilt(float deltaTiltDeg, int durationMs) {
        setTilt(90 - tiltDeg + deltaTiltDeg, durationMs);
    }
    
    @Override
    public float getTilt() {
        return (90 - tiltDeg);
    }

    @Override
    public void setTilt(float tiltDeg, int durationMs) {
        stopKineticPanning();
        stopKineticRotation();
        
        if (durationMs > 0) {
            animationQueue.add(4, durationMs, tiltDeg);
        } else {
            animationQueue.remove(4);
            updateTilt(tiltDeg);
        }
    }

    /**
     * Clamps the functional tilt to the constraint range, then stores the internal angle: 60 is
     * stored as 30 and 90 as 0, which recalculateCameraVectors turns into a camera on the local Z
     * axis.
     */
    @Override
    public void updateTilt(float tiltDeg) {
        // Make sure the tilt is within bounds
        Range range = constraints.getTiltRange();
        tiltDeg = Utils.toRange(tiltDeg, range.min, range.max);

        generalLock.lock();
        try {
            // Update the internal state
            this.tiltDeg = 90 - tiltDeg; // we use angle of camera with Z axis internally

            recalculateCameraVectors();

            // Update matrices, calculate new frustum
            matricesChanged = true;
            frustumChanged();
        } finally {
            generalLock.unlock();
        }
    }

    @Override
    public float getZoom() {
        return zoom;
    }

    @Override
    public void zoom(float deltaZoom, int durationMs) {
        setZoom(zoom + deltaZoom, durationMs);
    }
    
    @Override
    public void setZoom(float zoom, int durationMs) {
        stopKineticPanning();
        stopKineticRotation();
        
        if (durationMs > 0) {
            animationQueue.add(3, durationMs, zoom);
        } else {
            animationQueue.remove(3);
            updateZoom(zoom);
        }
    }

    /**
     * Clamps to the zoom range and, once bestZoom0Distance is known, scales the focus-to-camera
     * vector to length bestZoom0Distance / 2^zoom, keeping its direction; zoom 3 puts the camera
     * at one eighth of the zoom-0 distance. Without a known distance only zoom and zoomPow2 change
     * and no frustum update follows.
     */
    @Override
    public void updateZoom(float zoom) {
        Range range = constraints.getZoomRange();
        zoom = Utils.toRange(zoom, range.min, range.max);

        generalLock.lock();
        try {
            // Update the internal state
            this.zoom = zoom;
            this.zoomPow2 = (float) Math.pow(2, zoom);

            if (bestZoom0Distance > 0) {
                // Calculate the focus point and camera transformation
                Point3D oldFocusPoint = focusPoint;
                Point3D oldCamPos = cameraPos;

                // Calculate new position for camera based on new zoom level
                Vector3D oldViewVec = new Vector3D(oldFocusPoint, oldCamPos);
                double newViewDist = bestZoom0Distance / Math.pow(2.0, zoom);
                double scale = newViewDist / oldViewVec.getLength();

                double newCamPosX = focusPoint.x + oldViewVec.x * scale;
                double newCamPosY = focusPoint.y + oldViewVec.y * scale;
                double newCamPosZ = focusPoint.z + oldViewVec.z * scale;
                cameraPos = new Point3D(newCamPosX, newCamPosY, newCamPosZ);

                // Update matrices, calculate new frustum
                matricesChanged = true;
                frustumChanged();
            }
        } finally {
            generalLock.unlock();
        }
    }

    /**
     * The argument is not read here; rebuilding the matrices picks up options.getDrawDistance()
     * through getFarPlane.
     */
    @Override
    public void setViewDistance(float dist) {
        matricesChanged = true;
        frustumChanged();
    }

    /**
     * Stored for BackgroundRenderer rebuilds and handed to the current one when it exists, since
     * it is created only in onSurfaceCreated or setRenderSurface.
     */
    @Override
    public void setSkyBitmap(Bitmap bitmap) {
        skyBitmap = bitmap;
        if (backgroundRenderer != null) {
            backgroundRenderer.setSkyBitmap(skyBitmap);
        }
        requestRenderView();
    }

    @Override
    public void setBackgroundPlaneBitmap(Bitmap bitmap) {
        backgroundPlaneBitmap = bitmap;
        if (backgroundRenderer != null) {
            backgroundRenderer.setBackgroundPlaneBitmap(backgroundPlaneBitmap);
        }
        requestRenderView();
    }
    
    @Override
    public void setBackgroundPlaneOverlayBitmap(Bitmap bitmap) {
        backgroundPlaneOverlayBitmap = bitmap;
        if (backgroundRenderer != null) {
            backgroundRenderer.setBackgroundPlaneOverlayBitmap(backgroundPlaneOverlayBitmap);
        }
        requestRenderView();
    }

    @Override
    public void setBackgroundImageBitmap(Bitmap bitmap) {
        backgroundImageBitmap = bitmap;
        if (backgroundRenderer != null) {
            backgroundRenderer.setBackgroundImageBitmap(backgroundImageBitmap);
        }
        requestRenderView();
    }

    /**
     * Exposes generalLock so callers can batch several camera calls; each lock must be matched by
     * an unlock on the same thread, as ReentrantLock throws IllegalMonitorStateException when a
     * non-owner unlocks.
     */
    @Override
    public void setGeneralLock(boolean lock) {
        if (lock) {
            generalLock.lock();
        } else {
            generalLock.unlock();
        }
    }

    /**
     * Queues an immediate cull task for every layer and requests a frame; used after a size change
     * and when mapping starts.
     */
    private void rendererChanged() {
        // Make sure layer renderers and element selection are up-to-date
        List<Layer> layerList = layers.getAllLayers();
        for (Layer layer : layerList) {
            layerChanged(layer);
        }

        requestRenderView();
    }

    /**
     * Called after every camera change. Each layer gets a task on every cull thread whose type it
     * matches (vector and tile with 400, billboard or vector tile with 100), the listener is told
     * the map moved, and a frame is requested.
     */
    @Override
    public void frustumChanged() {
        List<Layer> layerList = layers.getAllLayers();
        for (Layer layer : layerList) {
            if (layer instanceof VectorLayer) {
                vectorCullThread.addTask((VectorLayer) layer, 400);
            }
            if (layer instanceof TileLayer) {
                tileCullThread.addTask((TileLayer) layer, 400);
            }
            if (layer instanceof BillBoardLayer || layer instanceof VectorTileLayer) {
                billBoardCullThread.addTask(layer, 100);
            }
        }
        
        MapListener listener = options.getMapListener();
        if (listener != null) {
            listener.onMapMovedInternal();
        }
        requestRenderView();
    }

    /**
     * For any changed vector layer, drops the current selection when its layer is missing, hidden,
     * outside the zoom range or from another Components instance, then queues tasks with argument
     * 0 on each cull thread whose type the changed layer matches.
     */
    @Override
    public void layerChanged(Layer layer) {
        if (layer instanceof VectorLayer) {
            // Validate and deselect previous vector element
            VectorElement prevSelectedElement = selectedVectorElement;
            if (prevSelectedElement != null) {
                Layer prevSelectedLayer = prevSelectedElement.getLayer();
                boolean visible = (prevSelectedLayer != null && prevSelectedLayer.isVisible() && prevSelectedLayer.isInVisibleZoomRange(zoom));
                if (prevSelectedLayer != null && prevSelectedLayer.getComponents() != components) {
                    visible = false; // we don't allow any selection from other mapview (component) 
                }
                
                if (!visible) {
                    selectedVectorElement = null;
                }
            }
            
            // Always add vector objects
            vectorCullThread.addTask((VectorLayer) layer, 0);
        }
        if (layer instanceof TileLayer) {
            // Always add tiles
            tileCullThread.addTask((TileLayer) layer, 0);
        }
        if (layer instanceof BillBoardLayer || layer instanceof VectorTileLayer) {
            // Always add billboard objects
            billBoardCullThread.addTask(layer, 0);
        }
    }
        
    /**
     * Re-projects the label on the next frame when something is selected, re-culls billboard and
     * vector tile layers, and requests a frame.
     */
    @Override
    public void layerVisibleElementsChanged(Layer layer) {
        if (selectedVectorElement != null) {
            updateLabelPos = true;
        }
        if (layer instanceof BillBoardLayer || layer instanceof VectorTileLayer) {
            billBoardCullThread.addTask(layer, 0);
        }
        requestRenderView();
    }

    /**
     * Touches are ignored, returning false, while mapping is stopped. A shown label gets the event
     * first and consumes it by returning true; otherwise the touch handler decides. A frame is
     * requested either way.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isMappingStarted()) {
            return false;
        }

        VectorElement selectedElement = selectedVectorElement;
        if (selectedElement != null && labelPos != null) {
            Label label = selectedElement.getLabel();
            if (label != null && label.onTouchEvent(e)) {
                requestRenderView();
                return true; // element with active label will get the events
            }
        }

        // Check touch navigation handler
        requestRenderView();
        return touchHandler.onTouchEvent(e);
    }
    
    @Override
    public VectorElement getSelectedVectorElement() {
        return selectedVectorElement;
    }

    /**
     * Only an element whose layer exists, is visible and is in range at the current zoom can be
     * selected; anything else, including null, deselects. The click point is computed without a
     * screen position and the label is rebuilt on the next frame.
     */
    @Override
    public void selectVectorElement(VectorElement element) {
        // check that the element's layer is visible
        boolean visible = false;
        if (element != null) {
            Layer layer = element.getLayer();
            visible = (layer != null && layer.isVisible() && layer.isInVisibleZoomRange(zoom));
        }
        if (!visible) {
            deselectVectorElement();
            return;
        }

        selectedVectorElement = element;
        updateLabelPos = true;
        reloadLabelTexture = true;

        clickPoint = element.calculateInternalClickPos(null);

        requestRenderView();
    }

    /**
     * The next updateLabel sees no selected label and calls onHide on the one shown before.
     */
    @Override
    public void deselectVectorElement() {
        selectedVectorElement = null;
        requestRenderView();
    }

    @Override
    public void startKineticPanning() {
        kineticPanning = true;
        requestRenderView();
    }

    /**
     * The flag is cleared without the lock; the inertia, which the frame thread reads under
     * generalLock, is zeroed inside it.
     */
    @Override
    public void stopKineticPanning() {
        kineticPanning = false;
        generalLock.lock();
        try {
            kineticPanInertia = 0;
        } finally {
            generalLock.unlock();
        }
    }
    
    @Override
    public void startKineticRotation() {
        kineticRotation = true;
        requestRenderView();
    }
    
    @Override
    public void stopKineticRotation() {
        kineticRotation = false;
        generalLock.lock();
        try {
            kineticRotationInertia = 0;
        } finally {
            generalLock.unlock();
        }
    }

    /**
     * Mapping counts as started while the billboard cull thread is alive; the other two threads
     * are not checked.
     */
    public boolean isMappingStarted() {
        return billBoardCullThread.isAlive();
    }

    /**
     * Resets camera matrices and touch handling, replaces each cull thread that is no longer alive
     * with a new one, starts all three and queues immediate culling for every layer.
     */
    @Override
    public void onStartMapping() {
        // Update cameras etc. to init/clear values
        recalculateCameraState();
        touchHandler.reset();
        touchHandler.onStartMapping();

        // Start threads again, if they died
        if (!vectorCullThread.isAlive()) {
            vectorCullThread = new VectorCullThread(this, components);
        }
        if (!tileCullThread.isAlive()) {
            tileCullThread = new TileCullThread(this, components);
        }
        if (!billBoardCullThread.isAlive()) {
            billBoardCullThread = new BillBoardCullThread(this, components);
        }
        vectorCullThread.startTasks();
        tileCullThread.startTasks();
        billBoardCullThread.startTasks();

        // Notify renderers and request redraw
        rendererChanged();
        requestRenderView();
    }

    /**
     * Hides the shown label, signals all three cull threads to exit before joining any of them so
     * they can wind down concurrently, then stops the touch handler.
     */
    @Override
    public void onStopMapping() {
        // Hide shown label
        Label selectedVectorElementLabel = rSelectedVectorElementLabel;
        if (selectedVectorElementLabel != null) {
            selectedVectorElementLabel.onHide(view);
            rSelectedVectorElementLabel = null;
        }

        // stop all processing threads
        billBoardCullThread.exitThread();
        tileCullThread.exitThread();
        vectorCullThread.exitThread();
        billBoardCullThread.joinThread();
        tileCullThread.joinThread();
        vectorCullThread.joinThread();

        touchHandler.onStopMapping();
    }

    /**
     * The listener is added under the list's monitor and called by captureGLView on a later
     * settled frame with a bitmap of the view.
     */
    @Override
    public void captureRendering(MapRenderListener listener) {
        synchronized (mapRenderListeners) {
            mapRenderListeners.add(listener);
        }
        requestRenderView();
    }
}
