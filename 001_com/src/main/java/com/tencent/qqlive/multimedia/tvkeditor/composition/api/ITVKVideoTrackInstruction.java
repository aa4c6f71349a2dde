package com.tencent.qqlive.multimedia.tvkeditor.composition.api;

import com.tencent.qqlive.multimedia.tvkeditor.record.api.ITVKVisionWidget;

import java.util.Map;

/** The effects applied to one track inside a video instruction. */
public interface ITVKVideoTrackInstruction {

    int getTrackID();

    int setBeauty(int type, Map<String, String> params);

    int prepareVision(Map<String, String> params);

    int setOnEventCallBack(ITVKVisionWidget.IEventCallback callback);

    int setWidgetParam(int widget, String paramName, String paramValue);
}
