// Stand-in for the player SDK's video view: a plain layout with a middle layer, drawing no picture.
package com.tencent.qqlive.tvkplayer.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view TVKSDKMgr's factory makes. It holds the app's middle layer view and its view
 * callbacks; the stand-in player draws nothing, so it never has a surface to report.
 */
class TVKStandInVideoView extends FrameLayout implements ITVKVideoViewBase {
    private final FrameLayout midLayout;
    private final List<IVideoViewCallBack> callBacks = new CopyOnWriteArrayList<>();

    TVKStandInVideoView(Context context) {
        super(context);
        midLayout = new FrameLayout(context);
        addView(midLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callback) {
        if (callback != null && !callBacks.contains(callback)) callBacks.add(callback);
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callback) {
        callBacks.remove(callback);
    }

    @Override
    public void clearScreen() {
    }

    @Override
    public ViewGroup getMidLayout() {
        return midLayout;
    }

    @Override
    public void setMidLayout(View view) {
        midLayout.removeAllViews();
        if (view != null) {
            midLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void onFirstVideoRender() {
    }

    @Override
    public void releaseSurfaceTexture() {
    }

    @Override
    public void resetView(boolean isColorFill) {
    }

    @Override
    public boolean resumeSurfaceTexture() {
        return false;
    }

    @Override
    public boolean storeSurfaceTexture() {
        return false;
    }

    /** There is no picture to scale or fit. */
    @Override
    public void setScaleParam(float scaleParam) {
    }

    @Override
    public void setXYaxis(int mode) {
    }
}
