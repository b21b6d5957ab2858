/** Stand-in for the Baidu map SDK (not served here; needs native code): a window of a view over the map, with its tap listener. */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    final OnInfoWindowClickListener listener;

    /** position and yOffset place the window on a rendered map; there is none here. */
    public InfoWindow(View view, LatLng position, int yOffset) {
        this.view = view;
        this.listener = null;
    }

    public InfoWindow(BitmapDescriptor icon, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
        this.view = icon.view;
        this.listener = listener;
    }
}
