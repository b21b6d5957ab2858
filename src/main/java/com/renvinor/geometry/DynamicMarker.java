package com.renvinor.geometry;

import android.view.MotionEvent;

import com.renvinor.components.Bounds;
import com.renvinor.components.Components;
import com.renvinor.components.MapPos;
import com.renvinor.components.Point3D;
import com.renvinor.layers.Layer;
import com.renvinor.renderers.MapRenderer;
import com.renvinor.style.MarkerStyle;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;
import com.renvinor.ui.MapTouchListener;
import com.renvinor.ui.MarkerDragListener;
import com.renvinor.utils.Utils;

/**
 * Marker which supports dragging with touch events.
 * By default dragging is turned off, use {@link #setDraggable(boolean)} to enable it.
 */

public class DynamicMarker extends Marker {
    /**
     * Volatile because the flag may be toggled from a different thread than the touch handling.
     */
    private volatile boolean draggable = false;
    /**
     * Offset from the touch point to the marker's screen position, so the marker does not jump to
     * the finger while it is dragged.
     */
    private double dragDeltaX = 0, dragDeltaY = 0;
    private MarkerDragListener markerDragListener = null;
    private MarkerTouchListener markerTouchListener = null;

    /**
     * Constructs a DynamicMarker object at the specific map position given with style set.
     *
     * @param mapPos based position of the marker
     * @param label dynamic text label to be shown above the marker
     * @param styleSet style to use
     * @param userData custom object associated with the marker
     */
    public DynamicMarker(final MapPos mapPos, final Label label, final StyleSet<MarkerStyle> styleSet, final Object userData) {
        super(mapPos, label, styleSet, userData);
    }

    /**
     * Constructs a DynamicMarker object at the specific map position given with style.
     *
     * @param mapPos based position of the marker
     * @param label dynamic text label to be shown above the marker
     * @param style style to use
     * @param userData custom object associated with the marker
     */
    public DynamicMarker(final MapPos mapPos, final Label label, final MarkerStyle style, final Object userData) {
        this(mapPos, label, new StyleSet<MarkerStyle>(style), userData);
    }

    /**
     * Returns marker draggable status (turned on or off). Default: false
     * @return true if dragging is turned on, false otherwise
     */
    public boolean isDraggable() {
        return draggable;
    }

    /**
     * Enable or disable drag with touch
     * @param draggable new state
     */
    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * Returns assigned MarkerDragListener
     * @return listener assigned to this marker or null if it does not have one
     */
    public MarkerDragListener getDragListener() {
        return markerDragListener;
    }

    /**
     * Assigns MarkerDragListener to this marker
     * @see MarkerDragListener
     * @param markerDragListener new drag listener
     */
    public void setDragListener(MarkerDragListener markerDragListener) {
        this.markerDragListener = markerDragListener;
    }



    /**
     * After touch down, check whether we want to drag this marker.
     */
    public boolean onDragStart(final float screenX, final float screenY) {
        if (!draggable) {
            return false;
        }
        Layer layer = getLayer();
        if (layer == null) {
            return false;
        }
        Components components = layer.getComponents();
        if (components == null) {
            return false;
        }

        MapRenderer mapRenderer = components.mapRenderers.getMapRenderer();
        if (mapRenderer == null) {
            return false;
        }

        // Same chain as rendering (map position to internal coordinates to render projection to
        // screen), so the hit test matches what is drawn.
        Point3D worldPos = mapRenderer.getRenderSurface().getRenderProjection().project(layer.getProjection().toInternal(getMapPos()));
        MapPos markerScreenPos = mapRenderer.worldToScreen(worldPos.x, worldPos.y, worldPos.z);

        // compute width and height dimensions of marker by taking texturesize / 16 (in 3d space 16 units is one unit in 2D)
        double widthRange = 0, heightRange = 0;
        InternalState internalState = getInternalState();
        if (internalState != null) {
            MarkerStyle activeStyle = (MarkerStyle) internalState.activeStyle;
            if (activeStyle != null) {
                // Texture widths are stored x500000, so this is marker size * view size / 16; for
                // example, a size-1 marker on a 1000 px wide view gives 62.5 px. widthRange and
                // heightRange stay 0 when no state or style exists, and then no touch can hit.
                widthRange = activeStyle.pickingTextureInfo.width * mapRenderer.getView().getWidth() / 500000.0f / 16.0f;
                heightRange = activeStyle.pickingTextureInfo.height * mapRenderer.getView().getHeight() / 500000.0f / 16.0f;
            }
        }
        // check if touch down happened on marker and decide if we want to handle or not
        if (Math.abs(markerScreenPos.x - screenX) < widthRange && Math.abs(markerScreenPos.y - screenY) < heightRange) {
            // store delta - distance between marker and touch point
            dragDeltaX = markerScreenPos.x - screenX;
            // The delta is later added to each touch position, which keeps the original grab
            // offset for the whole drag.
            dragDeltaY = markerScreenPos.y - screenY;

            // Removes any listener left from an earlier drag before adding a new one, so only one
            // temporary listener stays registered.
            if (markerTouchListener != null) {
                components.options.removeMapTouchListener(markerTouchListener);
                markerTouchListener = null;
            }
            markerTouchListener = new MarkerTouchListener();
            components.options.addMapTouchListener(markerTouchListener);

            // The drag-start callback fires only after the touch listener is installed.
            if (markerDragListener != null) {
                markerDragListener.onDragStart(this);
            }
            return true;
        }
        // if no handling is required then we need to remove internal MarkerTouchListener again
        components.options.removeMapTouchListener(markerTouchListener);
        // Clears the field even on a miss, so no stale listener reference remains.
        markerTouchListener = null;
        return false;
    }

    /**
     * Updates marker location while dragging
     */
    private void onDrag(final float screenX, final float screenY) {
        Layer layer = getLayer();
        if (layer == null) {
            return;
        }

        Components components = layer.getComponents();
        if (components == null) {
            return;
        }

        MapRenderer mapRenderer = components.mapRenderers.getMapRenderer();
        if (mapRenderer == null) {
            return;
        }

        // Applies the stored delta before unprojecting, so the marker position follows the finger
        // with the original offset.
        Point3D worldPos = mapRenderer.screenToWorld(screenX + dragDeltaX, screenY + dragDeltaY, true);
        MapPos newPosInBaseProjection = layer.getProjection().fromInternal(mapRenderer.getRenderSurface().getRenderProjection().unproject(worldPos));

        Bounds bounds = layer.getProjection().getBounds();
        // Clamps the position to the projection bounds on both axes, so a drag past the map edge
        // stops at the border.
        MapPos newPosInBaseProjectionFixed = new MapPos(Utils.toRange(newPosInBaseProjection.x, bounds.left, bounds.right),
                Utils.toRange(newPosInBaseProjection.y, bounds.bottom, bounds.top));

        if (markerDragListener != null) {
            // The listener may veto the move by returning false; then the marker stays where it
            // is.
            if (markerDragListener.onDrag(this, newPosInBaseProjectionFixed)) {
                setMapPos(newPosInBaseProjectionFixed);
            }
        } else {
            setMapPos(newPosInBaseProjectionFixed);
        }
    }

    /**
     * Removes the temporary listener only when the layer and components still exist; the drag-end
     * callback and the reset of the offsets happen in every case.
     */
    private void onDragEnd() {
        // Remove temporary MarkerTouchListener from components
        Layer layer = getLayer();
        if (layer != null) {
            Components components = layer.getComponents();
            if (components != null) {
                components.options.removeMapTouchListener(markerTouchListener);
                markerTouchListener = null;
            }
        }

        if (markerDragListener != null) {
            markerDragListener.onDragEnd(this);
        }
        dragDeltaX = 0;
        dragDeltaY = 0;
    }

    private class MarkerTouchListener implements MapTouchListener {
        /**
         * Handle drag start, batch updates and drag end
         * @param ev touch event
         * @return true if we handled this event
         */
        @Override
        public boolean onTouchEvent(final MotionEvent ev) {
            // Multi-touch gestures are left to the map, so pinch and rotate do not move the
            // marker.
            if (ev.getPointerCount() > 1) {
                return false;
            }

            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Touch-down is consumed here; the drag has already been started by
                    // onDragStart.
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    onDrag(ev.getX(), ev.getY());
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    // Applies the final finger position before ending, so the last movement is not
                    // lost.
                    onDrag(ev.getX(), ev.getY());
                    onDragEnd();
                    break;
                }
                case MotionEvent.ACTION_CANCEL: {
                    // A cancelled gesture ends the drag without a final position update.
                    onDragEnd();
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        }
    }
}
