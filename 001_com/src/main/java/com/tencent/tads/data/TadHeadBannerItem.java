/*
 * Holds one head-banner entry: title, description, image URL, an optional video id and duration,
 * interaction report data and a border color. getType derives the kind of entry from the video id,
 * and setBorderColor parses a color string with a fixed fallback.
 */
package com.tencent.tads.data;

import android.text.TextUtils;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.main.ITadHeadBannerOrder;

import jq.ColorParser;

public class TadHeadBannerItem implements ITadHeadBannerOrder.ITadHeadBannerItem {
    private String mTitle;
    private String mDesc;
    private String mImgUrl;
    private String mVid;
    private long mVideoDuration;
    private String mReportInteractiveUrl;
    private String mReportViewId;
    /**
     * Packed int color; holds 0 until setBorderColor is called.
     */
    private int mBorderColor;

    @Override
    public int getBorderColor() {
        return mBorderColor;
    }

    @Override
    public String getDesc() {
        return mDesc;
    }

    @Override
    public String getImgUrl() {
        return mImgUrl;
    }

    @Override
    public String getReportInteractiveUrl() {
        return mReportInteractiveUrl;
    }

    @Override
    public String getReportViewId() {
        return mReportViewId;
    }

    @Override
    public String getTitle() {
        return mTitle;
    }

    @Override
    public int getType() {
        // Type 2 when a video id is set, otherwise 1; an empty string counts as no video.
        if (TextUtils.isEmpty(mVid)) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public String getVid() {
        return mVid;
    }

    @Override
    public long getVideoDuration() {
        return mVideoDuration;
    }

    public void setBorderColor(String color) {
        // The default is assigned first, so an empty string, a null or a parse failure all leave
        // it in place; only a successful ColorParser.parseColor result replaces it.
        mBorderColor = -13355980;
        if (!TextUtils.isEmpty(color)) {
            try {
                mBorderColor = ColorParser.parseColor(color);
            } catch (Exception e) {
                AdLogger.error("TadHeadBannerItem", "colorInfo parse error", e);
            }
        }
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public void setImgUrl(String imgUrl) {
        mImgUrl = imgUrl;
    }

    public void setReportInteractiveUrl(String reportInteractiveUrl) {
        mReportInteractiveUrl = reportInteractiveUrl;
    }

    public void setReportViewId(String reportViewId) {
        mReportViewId = reportViewId;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setVid(String vid) {
        mVid = vid;
    }

    public void setVideoDuration(long videoDuration) {
        mVideoDuration = videoDuration;
    }
}
