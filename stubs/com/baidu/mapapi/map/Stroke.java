/** Stand-in for the Baidu map SDK (not served here; needs native code): an outline's width and colour, for a renderer. */
package com.baidu.mapapi.map;

public final class Stroke {

    public Stroke(int width, int color) {
    }
}
