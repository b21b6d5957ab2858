/** Stand-in for the Baidu map SDK (not served here; needs native code): a label's text and position; font and alignment are for a renderer. */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class TextOptions extends OverlayOptions {

    private String mText;
    private LatLng mPosition;

    public TextOptions text(String text) {
        mText = text;
        return this;
    }

    public TextOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public TextOptions fontColor(int color) {
        return this;
    }

    public TextOptions fontSize(int size) {
        return this;
    }

    public TextOptions align(int alignX, int alignY) {
        return this;
    }

    public String getText() {
        return mText;
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
