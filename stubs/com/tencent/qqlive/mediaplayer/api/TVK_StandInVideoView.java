// Stand-in for the older player SDK's video view: a plain layout with a middle layer, drawing no picture.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view TVK_SDKMgr's factory makes. It holds the app's middle layer view and its view
 * callbacks; the stand-in player draws nothing, so there is no surface, render type or filter.
 */
class TVK_StandInVideoView extends FrameLayout implements IVideoViewBase {
    private final FrameLayout midLayout;
    private final List<IVideoViewCallBack> callBacks = new CopyOnWriteArrayList<>();
    private final String serialNo = String.valueOf(System.identityHashCode(this));

    TVK_StandInVideoView(Context context) {
        super(context);
        midLayout = new FrameLayout(context);
        addView(midLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (IVideoViewCallBack callBack : callBacks) {
            callBack.onVideoViewSize(w, h, oldw, oldh);
        }
    }

    @Override
    public void addViewCallBack(IVideoViewCallBack callBack) {
        if (callBack != null && !callBacks.contains(callBack)) callBacks.add(callBack);
    }

    @Override
    public void removeViewCallBack(IVideoViewCallBack callBack) {
        callBacks.remove(callBack);
    }

    @Override
    public boolean isSurfaceReady() {
        return false;
    }

    @Override
    public Object getRenderObject() {
        return null;
    }

    @Override
    public void setMidLayout(View view) {
        midLayout.removeAllViews();
        if (view != null) {
            midLayout.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public ViewGroup getMidLayout() {
        return midLayout;
    }

    @Override
    public View getCurrentDisplayView() {
        return this;
    }

    @Override
    public String getSeriableNO() {
        return serialNo;
    }

    @Override
    public int getCurrentRenderType() {
        return 0;
    }

    @Override
    public IFilterRenderProperties getFilterRenderProperties() {
        return null;
    }

    /** Nothing is drawn, so there is no picture to size, fit, rotate, filter or show in VR. */
    @Override
    public void chooseDisplayView() {
    }

    @Override
    public void setFixedSize(int videoWidth, int videoHeight) {
    }

    @Override
    public void setXYaxis(int type) {
    }

    @Override
    public void setScaleParam(int videoWidth, int videoHeight, float scale) {
    }

    @Override
    public void setDegree(int degree) {
    }

    @Override
    public void setRadio(int selectId, int type) {
    }

    @Override
    public void resetView(boolean viewIsNull) {
    }

    @Override
    public void setPostProcessingModel(int type) {
    }

    @Override
    public void setVrViewPattern(int pattern) {
    }

    @Override
    public void setVRConfig(Map<String, String> vrConfig) {
    }

    @Override
    public void doRotate(float x, float y, float z) {
    }
}
