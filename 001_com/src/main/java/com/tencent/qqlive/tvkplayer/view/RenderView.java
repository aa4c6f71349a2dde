package com.tencent.qqlive.tvkplayer.view;

/**
 * Common interface for the SurfaceView and TextureView containers. Modes for setXYaxis: 0 fits
 * with aspect ratio, 1 stretches, 2 fills by cropping, 6 is a special fit with shrinking.
 */
public interface RenderView {

    void setVideoWidthAndHeight(int width, int height);

    void setViewCallBack(RenderCallback viewCallBack);

    /**
     * 设置视频缩放模式
     */
    void setXYaxis(int n);

    /**
     * 改变视频旋转角度
     * @param degree 旋转角度
     * @return 返回是否支持旋转
     */
    boolean setDegree(int degree);

    /**
     * 设置视频有无透明信息
     * @param haveOpaque 是否有透视信息
     */
    void setOpaqueInfo(boolean haveOpaque);

    /**
     * 设置视频比例系数
     */
    void setScaleParam(float scale);

    /**
     * 第一帧渲染完成
     */
    void onFirstVideoRender();

    /**
     * 清理Surface中的内容
     */
    void clearScreen();

    /**
     * obj is a SurfaceHolder for the SurfaceView, or a SurfaceTexture for the TextureView.
     */
    public interface RenderCallback {

        /**
         * Called when the surface is destroyed and must be released.
         * @return true if the surface has been released
         */
        boolean onViewDestroyed(Object obj);

        /**
         * Called when the surface changed size.
         * 
         * @param width The new width of the surface
         * @param height The new height of the surface
         */
        void onViewChanged(Object obj, int width, int height);

        /**
         * Called when the surface is ready to be used.
         * @param width The width of the surface
         * @param height The height of the surface
         */
        void onViewCreated(Object obj, int width, int height);

    }

}
