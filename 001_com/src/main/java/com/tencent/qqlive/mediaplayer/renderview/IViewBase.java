package com.tencent.qqlive.mediaplayer.renderview;

/**
 * A view the player draws on (a SurfaceView or a TextureView): its picture size and placement, and the
 * callback told when its surface is made, changed and gone.
 */
public interface IViewBase {

    void setViewCallBack(viewCreateCallBack callBack);

    void setOpaqueInfo(boolean opaque);

    void setRadio(int radioWidth, int radioHeigth);

    void setVideoWidthAndHeight(int videoWidth, int videoHeight);

    void setXYaxis(int type);

    void setScaleParam(int x, int y, float scale);

    boolean setDegree(int degree);

    interface viewCreateCallBack {
        void onViewCreated(Object view, int w, int h);

        void onViewChanged(Object view, int w, int h);

        void onViewDestroyed(Object view);
    }
}
