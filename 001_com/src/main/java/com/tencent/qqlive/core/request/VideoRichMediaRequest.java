/*
 * Fetches a video's heat curve and highlights, decodes the JCE response, and shifts every
 * timestamp so it matches a playback timeline with ads inserted. makeRequestUrl builds the query
 * from both vids and the common suffix. parseJce decodes the bytes, rejects a failed result or
 * missing data, then runs both offsetTime overloads, which change the decoded object in place.
 * Each overload walks the ad segments once, in list order, beside the items and adds up the
 * durations of passed ads. The per-item totals are correct only when both lists are in ascending
 * time order.
 */
package com.tencent.qqlive.core.request;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.VideoRichMedia.Footage;
import com.lanvenex.video.data.jce.VideoRichMedia.Heat;
import com.lanvenex.video.data.jce.VideoRichMedia.HeatCurve;
import com.lanvenex.video.data.jce.VideoRichMedia.Highlights;
import com.lanvenex.video.data.jce.VideoRichMedia.VideoResponse;
import com.lanvenex.video.data.jce.VideoRichMedia.VideoRichMedia;
import com.qq.taf.jce.JceDecodeException;
import com.tencent.qqlive.constants.Constants;
import com.tencent.qqlive.core.TenVideoGlobal;
import com.tencent.qqlivetv.model.jce.BaseJceRequest;

import app.player.base.AdSegment;
import app.player.base.AdTimeline;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import db.convertor.SafeJceCommonConvertor;

/**
 * 获取热点和亮点
 */
public class VideoRichMediaRequest extends BaseJceRequest<VideoRichMedia> {
    private static final String TAG = "VideoRichMediaRequest";

    private final String mVid;
    private final String mOriginalVid;
    private final AdTimeline mHlsAdInfo;

    public VideoRichMediaRequest(String vid, String originalVid, AdTimeline hlsAdInfo) {
        this.mVid = vid;
        this.mOriginalVid = originalVid;
        this.mHlsAdInfo = hlsAdInfo;
    }

    @Override
    public VideoRichMedia parseJce(byte[] buffer) throws JceDecodeException {
        // The converter's null return is treated as a decode failure.
        VideoResponse videoResponse = new SafeJceCommonConvertor<>(VideoResponse.class).fromBytes(buffer);

        if (videoResponse == null) {
            TVCommonLog.w(TAG, "parseJce: fail to parse jce");
            return null;
        }

        // A missing result object is let through; only a present, non-zero ret is stored in
        // mReturnCode and ends parsing.
        if (videoResponse.result != null && videoResponse.result.ret != 0) {
            mReturnCode = videoResponse.result.ret;
            TVCommonLog.w(TAG, "parseJce: ret = [" + videoResponse.result.ret + "], msg = [" + videoResponse.result.msg + "]");
            return null;
        }

        if (videoResponse.data == null) {
            TVCommonLog.w(TAG, "parseJce: returned null data");
            return null;
        }
        VideoRichMedia videoRichMedia = videoResponse.data;
        // Both passes change videoRichMedia in place, so the object returned already holds shifted
        // times.
        offsetTime(videoRichMedia.heatCurve);
        offsetTime(videoRichMedia.highlights);
        return videoResponse.data;
    }

    /**
     * 热点需要加上广告时长的偏移量
     */
    void offsetTime(HeatCurve heatCurve) {
        // mHlsAdInfo and its segments list must be non-null. An empty list leaves all times
        // unchanged.
        List<AdSegment> segmentList = mHlsAdInfo.segments;
        if (segmentList.isEmpty()) {
            return;
        }

        if (heatCurve == null) {
            return;
        }
        ArrayList<Heat> ArrayList = heatCurve.heats;
        if (ArrayList == null || ArrayList.isEmpty()) {
            return;
        }

        long currentPos = 0;
        int start = 0;
        // 已累计的广告时长，单位ms
        int adDuration = 0;
        // The first segment is the cursor, and currentPos holds its start in ms.
        AdSegment adSegment = segmentList.get(start);
        currentPos = adSegment.start;
        for (int i = 0; i < ArrayList.size(); i++) {
            Heat itemHeatCurve = ArrayList.get(i);
            if (itemHeatCurve == null) {
                continue;
            }
            long stampTime = TimeUnit.SECONDS.toMillis(itemHeatCurve.time);
            // Uses strict less-than, so an ad that starts exactly at a heat point does not shift
            // it. Example: with ads (start 0 ms, 15000 ms) and (start 60000 ms, 30000 ms), a heat
            // at 30 s passes only the first ad and moves to 45 s, and a heat at 90 s passes both
            // and moves to 135 s.
            while (adSegment != null && currentPos < stampTime) {
                adDuration += adSegment.duration;
                start++;
                if (start < segmentList.size()) {
                    adSegment = segmentList.get(start);
                    currentPos = adSegment.start;
                } else {
                    adSegment = null;
                }
            }
            // The total is truncated to whole seconds each time, so for example 15500 ms adds 15
            // s.
            itemHeatCurve.time += TimeUnit.MILLISECONDS.toSeconds(adDuration);
        }
    }

    /**
     * 亮点需要加上广告时长的偏移量
     */
    void offsetTime(Highlights highlights) {
        List<AdSegment> segmentList = mHlsAdInfo.segments;
        if (segmentList.isEmpty()) {
            return;
        }
        if (highlights == null) {
            return;
        }
        ArrayList<Footage> footageList = highlights.footages;
        if (footageList == null || footageList.isEmpty()) {
            return;
        }

        long currentPos = 0;
        int start = 0;
        // 已累计的广告时长，单位ms
        int adDuration = 0;
        AdSegment adSegment = segmentList.get(start);
        currentPos = adSegment.start;
        for (int i = 0; i < footageList.size(); i++) {
            Footage item = footageList.get(i);
            if (item == null) {
                continue;
            }
            long stampTime = TimeUnit.SECONDS.toMillis(item.startTime);
            // Uses less-than-or-equal, so an ad that starts exactly at a highlight's start is
            // counted and the highlight moves past it.
            while (adSegment != null && currentPos <= stampTime) {
                adDuration += adSegment.duration;
                start++;
                if (start < segmentList.size()) {
                    adSegment = segmentList.get(start);
                    currentPos = adSegment.start;
                } else {
                    adSegment = null;
                }
            }
            item.startTime += TimeUnit.MILLISECONDS.toSeconds(adDuration);
            // The end-time walk carries on from the cursor the start walk left behind, because
            // each segment is counted only once. It uses strict less-than, so an ad that starts
            // exactly at the end does not extend it.
            stampTime = TimeUnit.SECONDS.toMillis(item.endTime);
            while (adSegment != null && currentPos < stampTime) {
                adDuration += adSegment.duration;
                start++;
                if (start < segmentList.size()) {
                    adSegment = segmentList.get(start);
                    currentPos = adSegment.start;
                } else {
                    adSegment = null;
                }
            }
            item.endTime += TimeUnit.MILLISECONDS.toSeconds(adDuration);
        }
    }

    @Override
    protected byte[] prepareMockSkeleton() {
        // Serializes an empty VideoResponse with UTF-8 encoding as the mock body.
        return new VideoResponse().toByteArray("UTF-8");
    }

    @Override
    public String makeRequestUrl() {
        // The base constant is followed directly by "&vid=", so it must already hold a query
        // string; both vids are appended exactly as given.
        StringBuffer url = new StringBuffer(Constants.RequestUrl.VIDEO_RICH_MEDIA).append("&vid=")
                .append(mVid).append("&play_vid=").append(mOriginalVid)
                .append("&").append(TenVideoGlobal.getCommonUrlSuffix());
        TVCommonLog.i(TAG, "makeRequestUrl url:" + url.toString());
        return url.toString();
    }

    @Override
    public String getRequstName() {
        return "request_video_rich_media";
    }
}
