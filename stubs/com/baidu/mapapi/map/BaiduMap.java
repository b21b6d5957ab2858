/**
 * Stand-in for the Baidu map SDK (not served here; needs native code): keeps the map's status, type, overlays,
 * my-location data and configuration, and the marker click listener; nothing is drawn. performMarkerClick delivers
 * a tap on a marker to the registered listener.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mView;
    /** A new map opens on the app's own default centre (BaiDuMap's offline default) at a city-wide zoom. */
    private MapStatus mStatus = new MapStatus(new LatLng(39.910844, 116.413629), 12);
    private int mMapType = MAP_TYPE_NORMAL;
    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private boolean mMyLocationEnabled;
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;
    private OnMarkerClickListener mMarkerClickListener;
    private InfoWindow mInfoWindow;

    BaiduMap(MapView view, MapStatus status) {
        mView = view;
        if (status != null) {
            setMapStatus(new MapStatusUpdate(status));
        }
    }

    public void setMapType(int type) {
        mMapType = type;
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapStatus(MapStatusUpdate update) {
        mStatus = update.applyTo(mStatus);
    }

    /** Without a renderer there is nothing to animate: the status changes at once. */
    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    public MapStatus getMapStatus() {
        return mStatus;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options instanceof MarkerOptions ? new Marker((MarkerOptions) options)
                : new Overlay(options);
        overlay.map = this;
        mOverlays.add(overlay);
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.map = null;
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(mOverlays);
    }

    /** Removes every overlay and the info window. */
    public void clear() {
        for (Overlay overlay : getOverlays()) {
            removeOverlay(overlay);
        }
        hideInfoWindow();
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return mMyLocationEnabled;
    }

    public void setMyLocationData(MyLocationData data) {
        mLocationData = data;
    }

    public MyLocationData getLocationData() {
        return mLocationData;
    }

    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfigeration() {
        return mLocationConfiguration;
    }

    /** Shows the window's view inside the map view; a tap on it reaches the window's click listener. */
    public void showInfoWindow(final InfoWindow window) {
        hideInfoWindow();
        mInfoWindow = window;
        if (window.view == null) {
            return;
        }
        if (window.listener != null) {
            window.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.listener.onInfoWindowClick();
                }
            });
        }
        // The view is only added to the map view, not placed at a map point; Baidu's map draws an
        // info window at the point it was made with.
        mView.addView(window.view);
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null && mInfoWindow.view != null) {
            mView.removeView(mInfoWindow.view);
        }
        mInfoWindow = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    /** A tap on the marker: the registered listener gets it. False when no listener handled it. */
    public boolean performMarkerClick(Marker marker) {
        return mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
    }
}
