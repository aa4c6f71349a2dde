/*
 * Plain holder for the editing settings that filters share through IVEConfigChooser.getVRConfig().
 * AutoExposureFilter and the beautify filters read it again in every onPreDrawArray, so a setter
 * call applies from their next draw.
 */
package com.tencent.qqlive.mediaplayer.gpupostprocessor.config;

import com.tencent.qqlive.mediaplayer.gpupostprocessor.OnRecordListener;

public class VideoEditorConfig {

    private float mTemperature = 0.0f;
    private float mTint = 0.0f;
    private float mFloatParam = 0.0f;
    private float mLightParam = 0.0f;
    /**
     * Stays "PROTANOPIA" until setColorBlindnessType replaces it. A null argument is stored as
     * given.
     */
    private String mColorBlindnessType = "PROTANOPIA";
    private boolean isNeedReadPixel = true;
    private OnRecordListener mRecordListener = null;

    public void switchReadPixelsMode(boolean isNeedReadPixel)
    {
        this.isNeedReadPixel = isNeedReadPixel;
    }

    public boolean getReadPixelMode()
    {
        return this.isNeedReadPixel;
    }

    public float getFilterTint() {
        return mTint;
    }

    public float getFilterTemperature() {
        return mTemperature;
    }


    /**
     * One value with several readers. AutoExposureFilter falls back to it when the light parameter
     * is 0, and the beautify filters use it as their smoothing degree, so a write here changes all
     * of them.
     */
    public void setFloatParam(float param, int type) {
        mFloatParam = param;
    }

    public void setLightParam(float param) {
        mLightParam = param;
    }

    public float getFloatParam() {
        return mFloatParam;
    }

    public float getLightParam() {
        return mLightParam;
    }

    public void setColorBlindnessType(String type) {
        mColorBlindnessType = type;
    }

    public String getColorBlindnessType() {
        return mColorBlindnessType;
    }

    public void setRecordListener(OnRecordListener listener) {
        mRecordListener = listener;
    }

    public OnRecordListener getRecordListener() {
        return mRecordListener;
    }
}
