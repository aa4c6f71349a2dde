// Stand-in for the player SDK's ITVKVideoViewBase: the view a player draws into.
package com.tencent.qqlive.tvkplayer.api;

import android.view.View;
import android.view.ViewGroup;

/** The view a player draws into, with its middle layer and the callbacks on its surface. */
public interface ITVKVideoViewBase {

    /** Told when the view's drawing surface is created, changed or destroyed. */
    interface IVideoViewCallBack {
        void onSurfaceCreated(Object surfaceOrHolder);

        void onSurfaceChanged(Object surfaceOrHolder);

        void onSurfaceDestroy(Object surfaceOrHolder);
    }

    void addViewCallBack(IVideoViewCallBack callback);

    void removeViewCallBack(IVideoViewCallBack callback);

    void clearScreen();

    ViewGroup getMidLayout();

    void setMidLayout(View view);

    void onFirstVideoRender();

    void releaseSurfaceTexture();

    void resetView(boolean isColorFill);

    boolean resumeSurfaceTexture();

    boolean storeSurfaceTexture();

    void setScaleParam(float scaleParam);

    void setXYaxis(int mode);
}
