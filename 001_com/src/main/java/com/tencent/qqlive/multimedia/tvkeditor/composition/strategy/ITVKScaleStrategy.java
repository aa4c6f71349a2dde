package com.tencent.qqlive.multimedia.tvkeditor.composition.strategy;

import com.tencent.qqlive.multimedia.tvkcommon.utils.TVKRectLayoutF;

/**
 * How an image is fitted into a view: a scale mode (0 none, 1 center crop), the scale factor and
 * the layout rectangle it gives.
 */
public interface ITVKScaleStrategy {

    void setScaleMode(int scale);

    int getScaleMode();

    float getScale(int imageWidth, int imageHeight, float imageRotate, int viewWidth, int viewHeight);

    TVKRectLayoutF getLayoutRect(int imageWidth, int imageHeight, float imageRotate, int viewWidth, int viewHeight);
}
