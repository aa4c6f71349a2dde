/*
 * Configures a GL surface much like TVDanmakuView, but drawing goes through a DanmakuDispatcher
 * from the overridable createDispatcher. Callers reach that dispatcher through
 * getNormalDispatcher, and it is told the view's size on every size change.
 */
package com.tencent.qqlivetv.model.danmaku.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;

import com.tencent.qqlivetv.model.danmaku.setup.DanmakuSetup;
import com.tencent.qqlivetv.model.danmaku.utils.DanmakuLog;
import com.tencent.qqlivetv.uikit.widget.TVGLSurfaceView;

public class TVNormalDanmakuView extends TVGLSurfaceView {

    private DanmakuDispatcher dispatcher;

    public TVNormalDanmakuView(Context context) {
        super(context);
        init(context);
    }

    public TVNormalDanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        DanmakuSetup.init(context);

        // The EGL version and config are set before setRenderer, and the render mode after it.
        // Frames are drawn only on request.
        setEGLContextClientVersion(2);
        setEGLConfigChooser(8, 8, 8, 8, 16, 0);

        dispatcher = createDispatcher();
        setRenderer(dispatcher);

        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        setZOrderOnTop(true);

        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public DanmakuDispatcher getNormalDispatcher(){
        return dispatcher;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The dispatcher learns the new width and height before the superclass handles the change.
        dispatcher.setViewSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        DanmakuLog.log("[DM] onDetachedFromWindow");
    }

    /**
     * This runs inside the constructor, so an override runs before a subclass's own fields are
     * initialized and must not rely on them. The returned object also becomes the renderer.
     */
    protected DanmakuDispatcher createDispatcher(){
        return new NormalDanmakuDispatcher();
    }
}
