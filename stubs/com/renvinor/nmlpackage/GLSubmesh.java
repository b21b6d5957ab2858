/** Stand-in for the map engine's GL submesh (the engine is a renderer, not rebuilt): holds only its draw modes. */
package com.renvinor.nmlpackage;

public class GLSubmesh {
    public enum DrawMode {
        DRAW_NORMAL, DRAW_CONST, DRAW_VERTEX_IDS
    }
}
