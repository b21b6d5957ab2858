/** Stand-in for the Baidu map SDK (not served here; needs native code): an outline's colour (ARGB) is kept; its width is for a renderer. */
package com.baidu.mapapi.map;

public final class Stroke {

    public final int color;

    public Stroke(int width, int color) {
        this.color = color;
    }
}
