package com.tencent.qqlive.tvkplayer.view;

import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Abstraction over the surface that the player renders into, with listeners for its lifecycle.
 */
public interface RenderSurface {

    /**
     * The render argument is the underlying surface object, so its type depends on the
     * implementation.
     */
    interface SurfaceCallback {
        /**
         * called when a surface is being destroyed.
         */
        void onSurfaceDestroy(Object render);

        /**
         * called when the surface is created.
         */
        void onSurfaceCreated(Object render);

        /**
         * called when the surface is changed
         */
        void onSurfaceChanged(Object render, int width, int height);
    }

    /**
     * 获得执行渲染的对象
     */
    Surface getRenderObject();

    /**
     * 获取SurfaceHolder
     */
    SurfaceHolder getRenderHolder();

    /**
     * 是否渲染准备好了
     */
    boolean isSurfaceReady();

    /**
     * 添加监听
     */
    void addSurfaceCallBack(SurfaceCallback callback);

    /**
     * 删除监听
     */
    void removeSurfaceCallBack(SurfaceCallback callback);

    /**
     * 设置分辨率
     */
    void setFixedSize(int width, int height);

}
