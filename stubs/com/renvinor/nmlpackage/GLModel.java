/** Stand-in for the map engine's GL 3D model (the engine is a renderer, not rebuilt): keeps the textures it is given, draws nothing. */
package com.renvinor.nmlpackage;

import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class GLModel {
    private final Map<String, GLTexture> textures = new HashMap<String, GLTexture>();

    public void replaceTexture(String textureId, GLTexture texture) {
        textures.put(textureId, texture);
    }

    public void draw(GL10 gl, GLSubmesh.DrawMode mode) {
    }
}
