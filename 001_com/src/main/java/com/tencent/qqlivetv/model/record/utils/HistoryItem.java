/*
 * Wraps one history row that is either a local VideoInfo or an external RecordEntry. Exactly one
 * of the two fields is set, and isExternal tells which.
 */
package com.tencent.qqlivetv.model.record.utils;

import historyrecord.RecordEntry;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.HashMap;
import java.util.Map;

public class HistoryItem {

    public final VideoInfo videoInfo;
    public final RecordEntry externalInfo;
    public final boolean isExternal;

    public HistoryItem(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
        this.externalInfo = null;
        this.isExternal = false;
    }

    /**
     * External items get a new empty map on each call, so writes to it are not kept.
     */
    public Map<String, String> getDtReportMap() {
        if (videoInfo != null) {
            return videoInfo.dtReportMap;
        } else {
            return new HashMap<>();
        }
    }

    public HistoryItem(RecordEntry externalInfo) {
        this.videoInfo = null;
        this.externalInfo = externalInfo;
        this.isExternal = true;
    }
}
