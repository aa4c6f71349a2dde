/*
 * Sets up an OpenGL ES 2.0 surface that draws only on request and sits translucently above the
 * window, with a GLDanmakuRenderer doing the drawing. A DefaultDanmakuController is built over
 * that same renderer, and the public setters forward speed, line count, leading and line-height
 * settings to it.
 */
package com.tencent.qqlivetv.model.danmaku.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import com.tencent.qqlivetv.model.danmaku.controller.DanmakuController;
import com.tencent.qqlivetv.model.danmaku.controller.DefaultDanmakuController;
import com.tencent.qqlivetv.model.danmaku.setup.DanmakuSetup;

public class TVDanmakuView extends GLSurfaceView {

    private Context context;
    private DanmakuController controller;
    private DanmakuRenderer renderer;


    public TVDanmakuView(Context context) {
        super(context);
        init(context);
    }

    public TVDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.context = context;

        DanmakuSetup.init(context);

        // GLSurfaceView only accepts the EGL version and config chooser before setRenderer is
        // called. The config asks for 8-bit red, green, blue and alpha, a 16-bit depth buffer and
        // no stencil.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        if (renderer == null) {
            renderer = new GLDanmakuRenderer();
        }
        // The renderer is cast to GLSurfaceView.Renderer, so the object must implement that
        // interface or construction fails with a ClassCastException.
        setRenderer((GLSurfaceView.Renderer) renderer);
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        renderer.setDensity(dm.density);

        // The translucent format, the alpha channel and setZOrderOnTop together let pixels the
        // renderer leaves transparent show what lies beneath the surface.
        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        setZOrderOnTop(true);

        // Frames are drawn only when requestRender is called or the surface changes; GLSurfaceView
        // needs setRenderer to have been called before this.
        setRenderMode(RENDERMODE_WHEN_DIRTY);


        if (controller == null) {
            // The controller receives the same renderer instance that draws the surface.
            controller = new DefaultDanmakuController(context, renderer);
        }
    }


    @Deprecated
    public void setSpeed(float speed) {
        controller.setSpeed(speed);
    }

    /**
     * Set max line for danmaku.
     */
    public void setLines(int rows) {
        controller.setLines(rows);
    }

    /**
     * Set leading for danmaku.
     */
    public void setLeading(float ratio) {
        controller.setLeading(ratio);
    }

    /**
     * Set line height for danmaku
     */
    public void setLineHeight(float ratio) {
        controller.setLineHeight(ratio);
    }




}
