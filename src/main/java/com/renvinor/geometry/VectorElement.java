package com.renvinor.geometry;

import com.renvinor.components.Envelope;
import com.renvinor.components.Point3D;
import com.renvinor.projections.Projection;
import com.renvinor.renderprojections.RenderProjection;
import com.renvinor.style.Style;
import com.renvinor.style.StyleSet;
import com.renvinor.ui.Label;
import com.renvinor.vectordatasources.VectorDataSource;
import com.renvinor.vectorlayers.VectorLayer;

/**
 * Base class for all vector elements.
 * Do not instantiate this class directly, use one of subclasses for polygons, points, lines or texts.
 */
public abstract class VectorElement {
  /**
   * Base internal state structure.
   */
  public static class InternalState {
    /**
     * Zoom and active style are carried over to each new state by setInternalState.
     */
    public int zoom;
    public Style activeStyle;
  }
  
  public VectorElement(Label label, StyleSet<?> styleSet, Object userData) {
    this.label = label;
    this.styleSet = styleSet;
    this.userData = userData;
  }

  public long getId() {
    return id;
  }
  
  public void setId(long id){
    this.id = id;
  }

  public VectorLayer<?> getLayer() {
    return layer;
  }
  
  public VectorDataSource<?> getDataSource() {
    return dataSource;
  }
  
  /**
   * @return label or null if not set.
   */
  public Label getLabel() {
    return label;
  }

  /**
   * Set a label for this component.
   * @param label new label.
   */
  public void setLabel(Label label) {
    if (label != this.label) {
      this.label = label;
      notifyElementChanged();
    }
  }
  
  /**
   * @return style set if component or null if it has no style.
   */
  public StyleSet<?> getStyleSet() {
    return styleSet;
  }
  
  /**
   * @return true if component has been set visible, false otherwise.
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Set component visibility.
   * @param visible new visibility.
   */
  public void setVisible(boolean visible) {
    if (visible != this.visible) {
      this.visible = visible;
      notifyElementChanged();
    }
  }

  /**
   * An element can belong to only one layer; attaching it again to the same layer does nothing.
   * The internal state is computed right away only if the layer already has a render projection.
   */
  public void attachToLayer(VectorLayer<?> layer) {
    if (layer == this.layer) {
      return;
    }
    if (this.layer != null) {
      throw new UnsupportedOperationException("Element already attached to layer");
    }

    this.layer = layer;
    if (layer.getRenderProjection() != null) {
      calculateInternalState();
    }
  }
  
  public void detachFromLayer() {
    layer = null;
  }
  
  /**
   * Only one data source is allowed. Attaching the same one again does nothing.
   */
  public void attachToDataSource(VectorDataSource<?> dataSource) {
    if (dataSource == this.dataSource) {
      return;
    }
    if (this.dataSource != null) {
      throw new UnsupportedOperationException("Element already attached to data source");
    }

    this.dataSource = dataSource;
  }
  
  public void detachFromDataSource() {
    dataSource = null;
  }

  /**
   * Update active style for vector element based on zoom level.
   * @param zoom current zoom level
   */
  public synchronized void setActiveStyle(int zoom) {
    if (internalState == null) {
      return;
    }
    
    internalState.zoom = zoom;
    // A hidden element gets a null active style, which rendering treats as not drawn.
    internalState.activeStyle = (visible ? styleSet.getZoomStyle(zoom) : null);
  }

  /**
   * Return internal state of element
   * @return internal state of the element or null if calculations have not been performed yet
   */
  public InternalState getInternalState() {
    return internalState;
  }
  
  /**
   * Update internal state of element
   */
  protected void setInternalState(InternalState internalState) {
    // Copying these keeps the zoom-dependent style across geometry recalculations, which replace
    // the state object.
    if (this.internalState != null) {
      internalState.zoom = this.internalState.zoom;
      internalState.activeStyle = this.internalState.activeStyle;
    }
    this.internalState = internalState;
  }

  protected void notifyElementChanged() {
    if (layer != null) {
      layer.onElementChanged(this);
    }

    if (dataSource != null) {
      dataSource.onElementChanged(this);
    }
  }

  protected Projection getProjection() {
    if (layer != null) {
      return layer.getProjection();
    }
    if (dataSource != null) {
      return dataSource.getProjection();
    }
    return null;
  }
  
  /**
   * Only a layer supplies the render projection, so an element attached only to a data source gets
   * null here.
   */
  protected RenderProjection getRenderProjection() {
    if (layer != null) {
      return layer.getRenderProjection();
    }
    return null;
  }

  /**
   * Project clicked internal position to match actual hit shape.
   */
  public abstract Point3D calculateInternalClickPos(Point3D pointOrig);

  /**
   * Updates internal data structures.
   */
  public abstract void calculateInternalState();

  /**
   * Envelope of internal rendering.
   */
  public abstract Envelope getInternalEnvelope();

  public Object userData;
  
  protected long id = -1;
  protected boolean visible = true;
  
  protected VectorLayer<?> layer = null;
  protected VectorDataSource<?> dataSource = null;
  
  protected Label label;
  protected StyleSet<?> styleSet;
  /**
   * Volatile so rendering threads see a newly published state object without locking.
   */
  protected volatile InternalState internalState;
}
