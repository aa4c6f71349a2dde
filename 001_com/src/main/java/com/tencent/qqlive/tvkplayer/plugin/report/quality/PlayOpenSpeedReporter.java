/*
 * Tracks how long one playback takes to start, and reports the timings once both the video and the
 * pre-roll stage are ready. onEvent maps incoming event ids to internal ids, and dispatchEvent
 * routes them to recorders that fill a single shared OpenSpeedRecord. startOpenRecord creates that
 * record, and every other handler does nothing while it is null. Each time is in milliseconds
 * since the record's startElapsed, and 0 means the step has not been seen yet. Because of that,
 * several steps are recorded only after an earlier one has been. The record is reported through
 * the app report listener and then cleared by whichever of onVideoReady or recordVideoPrepared
 * comes second.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginGroup;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayRequest;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.HashMap;
import java.util.Map;

import util.LogUtil;

/**
 * 起播时间上报.
 */
public class PlayOpenSpeedReporter implements PluginEventListener {

    /**
     * Bit values that are OR-ed into OpenSpeedRecord.flags and sent as the scene parameter; a
     * record with both bits set sends 3.
     */
    private static final int ADD_PRELOAD_FLAG = 0x00000001;
    private static final int ADD_PLAY_FLAG = 0x00000002;

    private OpenSpeedRecord currentRecord;

    // 外部事件id -> 内部事件id
    private static final SparseIntArray eventCodeMap = new SparseIntArray();

    static {
        // Several external ids can share one internal id: 15711 and 15701 both map to 4107, so
        // either one sets the play flag. Ids not put here read back as 0 and are dropped by
        // onEvent.
        eventCodeMap.put(10005, 4097);
        eventCodeMap.put(10200, 4100);
        eventCodeMap.put(10201, 4101);
        eventCodeMap.put(10602, 4104);
        eventCodeMap.put(10300, 4098);
        eventCodeMap.put(10302, 4099);
        eventCodeMap.put(10100, 4102);
        eventCodeMap.put(10102, 4103);
        eventCodeMap.put(16702, 4105);
        eventCodeMap.put(10900, 4106);
        eventCodeMap.put(15711, 4107);
        eventCodeMap.put(15701, 4107);
    }

    /**
     * Mutable timing state for one start attempt. The time fields hold offsets from startElapsed,
     * not clock readings.
     */
    static class OpenSpeedRecord {
        String flowId;
        // 视频vid
        String vid;
        // 当前的清晰度
        String definition;
        // 起播时间
        long startElapsed;
        // 请求cgi开始时间
        long videoCgiStart;
        // 请求cgi结束时间
        long videoCgiEnd;
        // cgi是否命中缓存
        int hitCgiCacheType;
        // 播放前广告开始时间
        long preAdPreparing;
        // 播放前广告结束时间
        long preAdEmpty;
        // 视频开始
        long videoPreparing;
        // 视频结束
        long videoPrepared;
        // 广告请求模式
        String adRequestMode = "0";

        // 二进制第一位表示是否预加载， 第二位表示是否播放状态下被命中
        int flags = 0;

        // 预加载的类型
        int preloadType;

        // 预下或者闪播
        int quickPlayType;
    }

    /**
     * Turns a record into string parameters for the report. Numeric fields are sent as decimal
     * text and unset times as "0", and open_media_player is always "0". flags is sent as scene;
     * for example, a record that was preloaded and later hit during play sends "3".
     */
    private Map<String, String> buildReportParams(OpenSpeedRecord openSpeedRecord) {
        Map<String, String> params = new HashMap<>();
        params.put("tvk_version", TVKSDKMgr.getSdkVersion());
        params.put("flow_id", openSpeedRecord.flowId);
        params.put("vid", openSpeedRecord.vid);
        params.put("def", openSpeedRecord.definition);
        params.put("open_media_player", "0");
        params.put("pre_ad_preparing", String.valueOf(openSpeedRecord.preAdPreparing));
        params.put("pre_ad_empty", String.valueOf(openSpeedRecord.preAdEmpty));
        params.put("video_cgi_start", String.valueOf(openSpeedRecord.videoCgiStart));
        params.put("video_cgi_end", String.valueOf(openSpeedRecord.videoCgiEnd));
        params.put("hit_cgi_cache_type", String.valueOf(openSpeedRecord.hitCgiCacheType));
        params.put("video_preparing", String.valueOf(openSpeedRecord.videoPreparing));
        params.put("video_prepared", String.valueOf(openSpeedRecord.videoPrepared));
        params.put("video_preload_type", String.valueOf(openSpeedRecord.preloadType));
        params.put("quick_play_type", String.valueOf(openSpeedRecord.quickPlayType));
        params.put("ad_request_mode", openSpeedRecord.adRequestMode);

        // scene 是用来标记此条数据命中在哪个场景
        // 二进制第一位表示是否预加载， 第二位表示是否播放状态下被命中
        params.put("scene", "" + openSpeedRecord.flags);

        return params;
    }

    /**
     * Decides whether a start request goes untracked. A null request, a request with a non-empty
     * cid, or one without player video info is skipped. Any other request needs a vid, or a previd
     * in its config map, plus play type 2 to be tracked.
     */
    private boolean shouldIgnoreOpen(PluginPlayRequest request) {
        if (request == null) {
            return true;
        }

        if (!TextUtils.isEmpty(request.cid)) {
            return true;
        }

        if (request.playerVideoInfo == null) {
            return true;
        }

        // 有vid, 或者vid为空但有previd的情况
        if (!TextUtils.isEmpty(request.playerVideoInfo.getVid())
                || hasPreviousId(request.playerVideoInfo)) {
            // Returning true means skip, so only play type 2 is kept here.
            return request.playerVideoInfo.getPlayType() != 2;
        }

        return true;
    }

    private boolean hasPreviousId(TVKPlayerVideoInfo playerVideoInfo) {
        return !TextUtils.isEmpty(playerVideoInfo.getConfigMapValue("vinfo_key_previd", ""));
    }

    private void markPreloadFlag() {
        OpenSpeedRecord openSpeedRecord = currentRecord;
        if (openSpeedRecord == null) {
            return;
        }
        openSpeedRecord.flags |= ADD_PRELOAD_FLAG;
    }

    private void updateVideoInfo(TVKNetVideoInfo video) {
        if (currentRecord == null) {
            return;
        }
        if (video == null) {
            return;
        }
        if (video.getCurDefinition() != null) {
            currentRecord.definition = video.getCurDefinition().getDefn();
        }
        if (video instanceof TVKVideoInfo) {
            currentRecord.hitCgiCacheType = ((TVKVideoInfo) video).getVideoCgiCacheType();
        }
    }

    /**
     * A group with a non-empty name sets preAdEmpty and reports at once if the video is already
     * prepared. A null group or an empty name discards the record without reporting.
     */
    private void onVideoReady(PluginGroup pluginGroup) {
        OpenSpeedRecord openSpeedRecord = currentRecord;
        if (openSpeedRecord == null) {
            return;
        }
        if (pluginGroup != null && !TextUtils.isEmpty(pluginGroup.groupName)) {
            long cur = SystemClock.elapsedRealtime();
            openSpeedRecord.preAdEmpty = cur - openSpeedRecord.startElapsed;
            // 视频已准备好且广告已结束， 才算是开始播放
            if (openSpeedRecord.videoPrepared > 0) {
                // Reporting both here and in recordVideoPrepared makes whichever of the two events
                // arrives second send the report. Clearing afterwards stops later events from
                // reporting the same playback again.
                reportOpenSpeed(openSpeedRecord);
                resetRecord();
            }
        } else {
            resetRecord();
        }
    }

    private void recordPreAdPreparing() {
        if (currentRecord == null) {
            return;
        }
        // Overwritten on every call, so the last such event before the report wins.
        currentRecord.preAdPreparing = SystemClock.elapsedRealtime() - currentRecord.startElapsed;
    }

    private void recordVideoPrepared() {
        if (currentRecord == null) {
            return;
        }
        // This counts only once videoPreparing is set; a prepared event before that is ignored.
        // For example, with the start at 1000 ms and this event at 3500 ms, videoPrepared is 2500,
        // and the report goes out here only if preAdEmpty is already set.
        if (currentRecord.videoPreparing > 0) {
            long cur = SystemClock.elapsedRealtime();
            currentRecord.videoPrepared = cur - currentRecord.startElapsed;
            // 广告已结束时才上报
            if (currentRecord.preAdEmpty > 0) {
                reportOpenSpeed(currentRecord);
                resetRecord();
            }
        }
    }

    /**
     * Sets videoPreparing only after the video info request has ended. While the pre-roll stage is
     * still pending, it also needs adRequestMode "1"; otherwise the event is ignored and a later
     * one must set the value.
     */
    private void recordVideoPreparing() {
        if (currentRecord == null) {
            return;
        }
        if (currentRecord.preAdEmpty > 0) {
            if (currentRecord.videoCgiEnd > 0) {
                currentRecord.videoPreparing = SystemClock.elapsedRealtime() - currentRecord.startElapsed;
            }
        } else {
            // 广告未结束时， 只有广告请求模式为"1"且cgi已返回才能认为可以开始播放了
            if (TextUtils.equals(currentRecord.adRequestMode, "1")) {
                if (currentRecord.videoCgiEnd > 0) {
                    currentRecord.videoPreparing = SystemClock.elapsedRealtime() - currentRecord.startElapsed;
                }
            }
        }
    }

    private void startOpenRecord(PluginPlayRequest request) {
        // Any unfinished earlier record is dropped without a report, even when the new request is
        // then ignored.
        resetRecord();
        // 起播必须要有vid, 否则不去记录上报
        if (shouldIgnoreOpen(request)) {
            return;
        }
        currentRecord = new OpenSpeedRecord();
        currentRecord.startElapsed = SystemClock.elapsedRealtime();
        currentRecord.flowId = request.definition;
        currentRecord.vid = request.playerVideoInfo.getVid();

        // quickPlayType becomes 1 when a previd is present and stays 0 otherwise.
        if (hasPreviousId(request.playerVideoInfo)) {
            currentRecord.quickPlayType = 1;
        }

        // This must run after currentRecord is assigned, because it writes into the record.
        readAdRequestMode(request.playerVideoInfo);
    }

    /**
     * The casts assume each internal id arrives with its matching data type; any other type throws
     * ClassCastException.
     */
    private void dispatchEvent(int eventId, int arg, Object data) {
        switch (eventId) {
            case 4097:
                startOpenRecord((PluginPlayRequest) data);
                break;
            case 4098:
                recordPreAdPreparing();
                break;
            case 4099:
                onVideoReady((PluginGroup) data);
                break;
            case 4100:
                recordVideoCgiStart();
                break;
            case 4101:
                recordVideoCgiEnd();
                break;
            case 4102:
                recordVideoPreparing();
                break;
            case 4103:
                recordVideoPrepared();
                break;
            case 4104:
                updateVideoInfo((TVKNetVideoInfo) data);
                break;
            case 4105:
                recordPreloadType(arg);
                break;
            case 4106:
                markPreloadFlag();
                break;
            case 4107:
                markPlayFlag();
                break;
            default:
                break;
        }
    }

    private void markPlayFlag() {
        OpenSpeedRecord openSpeedRecord = currentRecord;
        if (openSpeedRecord == null) {
            return;
        }
        openSpeedRecord.flags |= ADD_PLAY_FLAG;
    }

    private void recordVideoCgiEnd() {
        if (currentRecord == null) {
            return;
        }
        // An end without a recorded start is ignored, which in turn keeps recordVideoPreparing
        // from setting its time.
        if (currentRecord.videoCgiStart > 0) {
            currentRecord.videoCgiEnd = SystemClock.elapsedRealtime() - currentRecord.startElapsed;
        }
    }

    private void recordVideoCgiStart() {
        if (currentRecord == null) {
            return;
        }
        // Only the first start is kept; later start events do not move it.
        if (currentRecord.videoCgiStart <= 0) {
            currentRecord.videoCgiStart = SystemClock.elapsedRealtime() - currentRecord.startElapsed;
        }
    }

    private void recordPreloadType(int preloadType) {
        OpenSpeedRecord openSpeedRecord = currentRecord;
        if (openSpeedRecord == null) {
            return;
        }
        // Only the first nonzero preload type is kept; a 0 argument leaves the field open for a
        // later call.
        if (openSpeedRecord.preloadType == 0) {
            currentRecord.preloadType = preloadType;
        }
    }

    private void reportOpenSpeed(OpenSpeedRecord openSpeedRecord) {
        Map<String, String> params = buildReportParams(openSpeedRecord);
        // With no listener registered, the timings are only logged as an error and are lost.
        if (TVKCommParams.getAppReportListener() != null) {
            TVKCommParams.getAppReportListener().report("tvk_open_play_speed", params);
        } else {
            LogUtil.error("TVKPlayerOpenSpeedReport", "error appReportListener is null");
        }
    }

    private void resetRecord() {
        currentRecord = null;
    }

    private void readAdRequestMode(TVKPlayerVideoInfo playerVideoInfo) {
        // 读取广告请求模式
        if (playerVideoInfo.getAdRequestParamMap() != null) {
            String adRequestMode = playerVideoInfo.getAdRequestParamMap().get("adRequestMode");
            if (!TextUtils.isEmpty(adRequestMode)) {
                currentRecord.adRequestMode = adRequestMode;
            }
        }
    }

    @Override
    public void onEvent(int eventId, int arg1, int arg2, String extra, Object data) {
        // SparseIntArray.get returns 0 for unknown keys, so the check below drops every unmapped
        // event. arg2 and extra are not used.
        int innerEventId = eventCodeMap.get(eventId);
        if (innerEventId <= 0) {
            return;
        }
        dispatchEvent(innerEventId, arg1, data);
    }
}
