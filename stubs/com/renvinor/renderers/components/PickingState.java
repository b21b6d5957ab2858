/** Stand-in for the map engine's GL colour picking (the engine is a renderer, not rebuilt): keeps the bound elements by id; nothing is drawn, so nothing is picked. */
package com.renvinor.renderers.components;

import com.renvinor.geometry.VectorElement;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class PickingState {
    public interface Handler {
        void draw(GL10 gl);

        VectorElement resolve(byte[] color);
    }

    private final List<Object> bound = new ArrayList<Object>();

    public void clear(GL10 gl) {
        bound.clear();
    }

    /** The element under the screen point; none, as the picking colours are never read back. */
    public VectorElement resolveElement(GL10 gl, int x, int y) {
        return null;
    }

    /** The picking id of the element, from 1. */
    public int bindElement(VectorElement element) {
        bound.add(element);
        return bound.size();
    }

    public void bindElement(GL10 gl, VectorElement element) {
        bindElement(element);
    }

    public void bindHandler(GL10 gl, Handler handler) {
        bound.add(handler);
    }
}
