/** Stand-in for the Baidu map SDK (not served here; needs native code): an icon, kept as a drawable id or a view. */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    /** Nothing was decoded, so nothing to free. */
    public void recycle() {
    }
}
