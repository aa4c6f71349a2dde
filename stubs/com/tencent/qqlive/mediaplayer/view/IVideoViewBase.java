// Stand-in for the older player SDK's IVideoViewBase: the view a player draws into.
package com.tencent.qqlive.mediaplayer.view;

import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

/** The view a player of the older SDK draws into, with its layers, effects and surface callbacks. */
public interface IVideoViewBase {

    /** Told when the drawing surface is created, changed or destroyed, and when the view's size changes. */
    interface IVideoViewCallBack {
        void onSurfaceCreated(Object surfaceOrHolder);

        void onSurfaceChanged(Object surfaceOrHolder);

        void onSurfaceDestory(Object surfaceOrHolder);

        void onVideoViewSize(int width, int height, int oldWidth, int oldHeight);
    }

    /** The picture filter settings of the view. */
    interface IFilterRenderProperties {
        void changeFilter(PostProcessorParameters.FilterType filter);

        void setFilterParams(float param, int tag);

        void setColorBlindnessType(String type);
    }

    void addViewCallBack(IVideoViewCallBack callBack);

    void removeViewCallBack(IVideoViewCallBack callBack);

    boolean isSurfaceReady();

    Object getRenderObject();

    void chooseDisplayView();

    void setFixedSize(int videoWidth, int videoHeight);

    void setXYaxis(int type);

    void setScaleParam(int videoWidth, int videoHeight, float scale);

    void setDegree(int degree);

    void setRadio(int selectId, int type);

    void resetView(boolean viewIsNull);

    void setMidLayout(View view);

    ViewGroup getMidLayout();

    View getCurrentDisplayView();

    String getSeriableNO();

    void setPostProcessingModel(int type);

    int getCurrentRenderType();

    IFilterRenderProperties getFilterRenderProperties();

    void setVrViewPattern(int pattern);

    void setVRConfig(Map<String, String> vrConfig);

    void doRotate(float x, float y, float z);
}
