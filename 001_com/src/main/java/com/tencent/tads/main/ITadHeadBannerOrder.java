/*
 * Contract for a head-banner stream ad order: a loop interval, a flag for looping by video
 * duration when a video is focused, the banner items, extra report data and an interactiveExposure
 * hook. Each item supplies display fields, a video id and duration, and report values.
 */
package com.tencent.tads.main;

import com.tencent.tads.stream.interfaces.IStreamAd;

import java.util.List;
import java.util.Map;

/**
 * 头图推荐广告
 */
public interface ITadHeadBannerOrder extends IVMindParamFetcher, IStreamAd {

    long getLoopInterval();

    boolean useVideoDurationLoopWhenFocusVideo();

    List<ITadHeadBannerItem> getTadBannerItemList();

    public Map<String, String> getExtraReportInfo();

    public void interactiveExposure(int index, @InteractiveType int from);

    @interface InteractiveType {
    }

    public static interface ITadHeadBannerItem {
        int getType();


        String getReportViewId();

        String getDesc();

        String getImgUrl();

        String getTitle();

        String getVid();

        long getVideoDuration();

        String getReportInteractiveUrl();

        int getBorderColor();

    }
}
