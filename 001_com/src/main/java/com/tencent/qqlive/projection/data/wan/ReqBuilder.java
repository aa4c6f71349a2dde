/*
 * Builds the report requests the TV sends to describe a status change: video playback, volume, a
 * direct message, or clarity. Each builder fills the same envelope: type "report", an empty scene,
 * the given phone, the TV info from DataManager, and a seq read from the RenbeLixManager clock. It
 * then sets statusType and the one payload field that matches it. Every call creates a new
 * ReportReq, and the builders share no state.
 */
package com.tencent.qqlive.projection.data.wan;

import android.text.TextUtils;

import com.lanvenex.icbase.data.DataManager;
import com.lanvenex.icbase.data.PhoneInfo;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.projection.common.entity.ClarityInfo;
import com.lanvenex.projection.common.entity.ProjectionPlayControl;
import com.lanvenex.projection.common.entity.VideoInfo;
import com.lanvenex.projection.common.entity.Volume;
import com.lanvenex.projection.wan.https.body.request.ReportReq;
import com.tencent.qqlive.projection.utils.DataConverter;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReqBuilder {

    /**
     * Every builder stamps seq with this clock reading, so seq reflects the time the request was
     * built rather than a running counter.
     */
    public static long getCurrentTimeMillis() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    public static ReportReq buildVideoReport(PhoneInfo phoneInfo, ProjectionPlayControl playControl) {
        ReportReq reportReq = new ReportReq();
        reportReq.type = "report";
        reportReq.scene = "";
        reportReq.phone = phoneInfo;
        reportReq.tv = DataManager.getTvInfo();
        reportReq.seq = getCurrentTimeMillis();
        reportReq.statusType = "video";
        // playControl must not be null, because both this conversion and the read of result below
        // use it without a check.
        reportReq.video = DataConverter.getWanVideoInfo(playControl);
        JSONObject jsonObject = new JSONObject();
        try {
            // result goes into the JSON only when it is non-empty.
            if (!TextUtils.isEmpty(playControl.result)) {
                jsonObject.put("result", playControl.result);
            }
            VideoInfo videoInfo = playControl.videoinfo;
            // directMsg is assigned only when videoinfo exists. For example, result "ok" with a
            // null videoinfo builds the JSON, then discards it and leaves directMsg unset.
            if (videoInfo != null) {
                jsonObject.put("session_id", videoInfo.sessionId);
                reportReq.directMsg = jsonObject.toString();
            }
        } catch (JSONException e) {
            // The exception is only printed, so the request is still returned with whatever fields
            // were set before the failure.
            e.printStackTrace();
        }
        return reportReq;
    }

    public static ReportReq buildVolumeReport(PhoneInfo phoneInfo, Volume volume) {
        ReportReq reportReq = new ReportReq();
        reportReq.type = "report";
        reportReq.scene = "";
        reportReq.phone = phoneInfo;
        reportReq.tv = DataManager.getTvInfo();
        reportReq.seq = getCurrentTimeMillis();
        reportReq.statusType = "volume";
        reportReq.volume = volume;
        return reportReq;
    }

    public static ReportReq buildDirectMsgReport(PhoneInfo phoneInfo, String directMsg) {
        ReportReq reportReq = new ReportReq();
        reportReq.type = "report";
        reportReq.scene = "";
        reportReq.phone = phoneInfo;
        reportReq.tv = DataManager.getTvInfo();
        reportReq.seq = getCurrentTimeMillis();
        reportReq.statusType = "msg";
        reportReq.directMsg = directMsg;
        return reportReq;
    }

    public static ReportReq buildClarityReport(PhoneInfo phoneInfo, ClarityInfo clarityInfo, ArrayList<ClarityInfo> clarityInfos) {
        ReportReq reportReq = new ReportReq();
        reportReq.type = "report";
        reportReq.scene = "";
        reportReq.phone = phoneInfo;
        reportReq.tv = DataManager.getTvInfo();
        reportReq.seq = getCurrentTimeMillis();
        reportReq.statusType = "clarity";
        reportReq.clarity = clarityInfo;
        // The selected clarity and the list are stored exactly as passed, so either may be null.
        reportReq.clarityList  = clarityInfos;
        return reportReq;
    }
}
