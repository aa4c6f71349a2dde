/*
 * Times the stages of opening a pre-roll ad and reports them once. onEvent translates player event
 * ids through eventCodeMap, and dispatchEvent routes the resulting codes. The first code starts a
 * record, the middle three stamp the milliseconds elapsed since that start, and the prepared stage
 * stamps the time, reports the record and discards it. Only one record exists at a time, and stage
 * events that arrive with no record are ignored.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.os.SystemClock;
import android.util.SparseIntArray;

import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.plugin.PluginEventListener;
import com.tencent.qqlive.tvkplayer.plugin.PluginPlayRequest;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.util.HashMap;
import java.util.Map;

import util.LogUtil;

public class AdOpenSpeedReport implements PluginEventListener {

    // Player event id -> internal ad speed event code
    private static final SparseIntArray eventCodeMap = new SparseIntArray();
    static {
        // Keys missing from this map read back as 0 in onEvent and are dropped.
        eventCodeMap.put(10005, 4097);
        eventCodeMap.put(10300, 4098);
        eventCodeMap.put(10302, 4099);
        eventCodeMap.put(10500, 4100);
        eventCodeMap.put(10501, 4101);
    }

    /**
     * Each time field is a millisecond offset from startTime; a stage that never arrives stays 0
     * in the report.
     */
    static class AdSpeedRecord {
        String flowId;
        /**
         * Taken from the monotonic elapsedRealtime clock, so offsets are not affected by
         * wall-clock changes.
         */
        long startTime;
        long cgiStartTime;
        long cgiEndTime;
        long preparingTime;
        long preparedTime;
    }

    private AdSpeedRecord currentRecord;

    private long elapsedSinceStart() {
        // Callers check currentRecord for null before calling this.
        return SystemClock.elapsedRealtime() - currentRecord.startTime;
    }

    private Map<String, String> buildReportParams(AdSpeedRecord record) {
        Map<String, String> otherParams = new HashMap<>();
        otherParams.put("sub_event_type", "tvk_pre_ad_play_speed");
        otherParams.put("tvk_version", TVKSDKMgr.getSdkVersion());
        otherParams.put("flow_id", record.flowId);
        // Always reported as "0".
        otherParams.put("open_media_player", Integer.toString(0));
        otherParams.put("pre_ad_cgi_start", String.valueOf(record.cgiStartTime));
        otherParams.put("pre_ad_cgi_end", String.valueOf(record.cgiEndTime));
        otherParams.put("pre_ad_preparing", String.valueOf(record.preparingTime));
        otherParams.put("pre_ad_prepared", String.valueOf(record.preparedTime));
        return otherParams;
    }

    private void startRecord(PluginPlayRequest request) {
        // Any earlier record that never reached the prepared stage is discarded without a report.
        clearRecord();
        if (request == null) {
            // With no request, no record exists, and later stage events do nothing until the next
            // start.
            return;
        }
        currentRecord = new AdSpeedRecord();
        currentRecord.startTime = SystemClock.elapsedRealtime();
        currentRecord.flowId = request.flowId;
    }

    private void dispatchEvent(int eventCode, Object event) {
        switch (eventCode) {
            case 4097:
                // For this code, the event object must be a PluginPlayRequest or null.
                startRecord((PluginPlayRequest) event);
                break;
            case 4098:
                markCgiStart();
                break;
            case 4099:
                markCgiEnd();
                break;
            case 4100:
                markPreparing();
                break;
            case 4101:
                markPrepared();
                break;
            default:
                break;
        }
    }

    private void markCgiEnd() {
        if (currentRecord == null) {
            return;
        }
        currentRecord.cgiEndTime = elapsedSinceStart();
    }

    private void markCgiStart() {
        if (currentRecord == null) {
            return;
        }
        currentRecord.cgiStartTime = elapsedSinceStart();
    }

    private void markPrepared() {
        if (currentRecord == null) {
            return;
        }
        // Example: a start at elapsed 10000 and prepared at 10800 gives preparedTime 800.
        currentRecord.preparedTime = elapsedSinceStart();
        reportRecord(currentRecord);
        // Cleared after reporting, so a repeated prepared event cannot report the same record
        // twice.
        clearRecord();
    }

    private void markPreparing() {
        if (currentRecord == null) {
            return;
        }
        currentRecord.preparingTime = elapsedSinceStart();
    }

    private void reportRecord(AdSpeedRecord record) {
        Map <String, String> otherParams = buildReportParams(record);
        if (TVKCommParams.getAppReportListener() != null) {
            TVKCommParams.getAppReportListener().report("ott_play_function_event", otherParams);
        } else {
            // The record is dropped without a report.
            LogUtil.e("TVKADOpenSpeedReport", "error appReportListener is null");
        }
    }
    
    private void clearRecord() {
        currentRecord = null;
    }

    @Override public void onEvent(int eventId, int arg1, int msg1, String msg2, Object event) {
        // SparseIntArray.get returns 0 for unmapped ids, so the check below filters them out;
        // arg1, msg1 and msg2 are not read.
        final int etc = eventCodeMap.get(eventId);
        if (etc <= 0) {
            return;
        }
        dispatchEvent(etc, event);
    }
}
