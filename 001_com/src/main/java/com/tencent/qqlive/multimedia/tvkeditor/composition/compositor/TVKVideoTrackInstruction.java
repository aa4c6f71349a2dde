/*
 * Stores per-track vision settings for one track ID: a type code and a string parameter map for
 * each of beauty, filter, face beauty, body beauty and sticker. Of the setters shown, only
 * setBeauty records anything; the other interface calls return 0 without effect, and the getters
 * return the stored values.
 */
package com.tencent.qqlive.multimedia.tvkeditor.composition.compositor;

import com.tencent.qqlive.multimedia.tvkeditor.composition.api.ITVKVideoTrackInstruction;
import com.tencent.qqlive.multimedia.tvkeditor.record.api.ITVKVisionWidget;

import java.util.Map;

public class TVKVideoTrackInstruction implements ITVKVideoTrackInstruction {

    /**
     * Every type starts at -1 and every map at null; the getters return these defaults for
     * whatever was never set.
     */
    private int mTrackID = -1;
    private int mBeautyType = -1;
    private int mFilterType = -1;
    private int mFaceBeautyType = -1;
    private int mBodyBeautyType =  -1;
    private int mStickerType =  -1;
    private Map<String, String> mBeautyParam = null;
    private Map<String, String> mFilterParam = null;
    private Map<String, String> mFaceBeautyParam = null;
    private Map<String, String> mBodyBeautyParam = null;
    private Map<String, String> mStickerParam = null;

    public TVKVideoTrackInstruction(int trackID) {
        mTrackID = trackID;
    }

    @Override
    public int getTrackID() {
        return mTrackID;
    }

    @Override
    public int setBeauty(int type, Map<String, String> params) {
        // The type is always stored, but a null or empty map keeps the previous parameters, so
        // such a call changes only the type; the result is always 0.
        mBeautyType = type;
        if (params != null && params.size() > 0 ) {
            mBeautyParam = params;
        }
        return 0;
    }

    @Override
    public int prepareVision(Map<String, String> params) {
        return 0;
    }

    @Override
    public int setOnEventCallBack(ITVKVisionWidget.IEventCallback callback) {
        return 0;
    }

    @Override
    public int setWidgetParam(int widget, String paramName, String paramValue) {
        return 0;
    }

    public int getFilterType() {
        return mFilterType;
    }

    public int getBeautyType() {
        return mBeautyType;
    }

    public int getFaceBeautyType() {
        return mFaceBeautyType;
    }

    public int getBodyBeautyType() {
        return mBodyBeautyType;
    }

    public int getStickerType() {
        return mStickerType;
    }

    public Map<String, String> getFilterParams() {
        return mFilterParam;
    }

    /**
     * Returns the map that was passed to setBeauty, not a copy.
     */
    public Map<String, String> getBeautyParams() {
        return mBeautyParam;
    }

    public Map<String, String> getFaceBeautyParams() {
        return mFaceBeautyParam;
    }

    public Map<String, String> getBodyBeautyParams() {
        return mBodyBeautyParam;
    }

    public Map<String, String> getStickerParams() {
        return mStickerParam;
    }
}
