package com.tencent.qqlive.mediaplayer.opengl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Chooses an OpenGL ES 2 window config for the settings' quality.
 */
public class AndroidConfigChooserV2 {
    private static final int EGL_OPENGL_ES2_BIT = 4;

    private final AppSettings mSettings;
    private EGLConfig mMyConfig;

    public AndroidConfigChooserV2(AppSettings settings) {
        mSettings = settings;
    }

    /** Chooses a config on the display; false when none fits. */
    public boolean chooseConfigManually(EGL10 egl, EGLDisplay display) {
        boolean best = AppSettings.BEST.equals(mSettings.getRenderer());
        int[] spec = best
                ? new int[] {EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
                        EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE}
                : new int[] {EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
                        EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT, EGL10.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, spec, configs, 1, count) || count[0] < 1) {
            return false;
        }
        mMyConfig = configs[0];
        return true;
    }

    public EGLConfig getMyConfig() {
        return mMyConfig;
    }
}
