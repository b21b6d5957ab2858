/** Stand-in for the map engine's EGL config chooser (the engine is a renderer, not rebuilt): asks EGL for an RGBA 8888 config with a 16-bit depth buffer. */
package com.renvinor.renderers.utils;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class DefaultEGLConfigChooser implements GLSurfaceView.EGLConfigChooser {
    private final int stencilSize;

    public DefaultEGLConfigChooser(int stencilSize) {
        this.stencilSize = stencilSize;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] attributes = { EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_STENCIL_SIZE, stencilSize, EGL10.EGL_NONE };
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, attributes, configs, 1, count) || count[0] == 0) {
            throw new IllegalArgumentException("No EGL config with RGBA 8888 and depth 16");
        }
        return configs[0];
    }
}
