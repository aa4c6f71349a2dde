/*
 * Handles log reports raised by the player SDK. If a report carries a non-empty
 * invalid_vinfo_request value, it is sent only as an EagleEye stat and the method returns. Any
 * other report is routed by the bits of the sdk_log_report_config/log_report_flag setting, which
 * defaults to 1: flag 1 selects the asynchronous reporter and flag 2 the log-upload manager. The
 * two flag checks are independent, so one report can go to both.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.QQLiveApplication;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.log.AsynLogReporter;
import com.tencent.qqlivetv.utils.FlagUtils;

import java.util.Map;

public class TVK_SDKMgrOnLogReportImpl implements TVKSDKMgr.OnLogReportListener {
    private static final String TAG = "TVK_SDKMgsrOnLogReportImpl";

    public void onLogReport(Map<String, String> map) {
        // A null map yields "" here, so it skips the stat branch and takes the flag-driven path
        // below.
        String extraValue = map != null && map.containsKey("invalid_vinfo_request") ? map.get("invalid_vinfo_request") : "";
        if (!TextUtils.isEmpty(extraValue)) {
            TVCommonLog.i(TAG, "onLogReport.do report playersdk json fail.");
            String extraExcept = "";
            if (map != null) {
                extraExcept = map.get("invalid_vinfo_exception");
                // An exception text longer than 100 characters is cut to its first 99; for
                // example, 150 characters become 99. A null value is left null and is concatenated
                // as "null".
                if (extraExcept != null && extraExcept.length() > 100) {
                    extraExcept = extraExcept.substring(0, 99);
                }
            }
            StatHelper.reportEagleEye(QQLiveApplication.getAppContext(), 4, "PlayerSDK", 1004, 1, "req=" + extraValue + "," + "except=" + extraExcept);
            return;
        }
        // The default of 1 applies when the setting is absent.
        int logReportFlag = ConfigManager.getInstance().getConfigWithFlag("sdk_log_report_config", "log_report_flag", 1);
        TVCommonLog.i(TAG, "logReportFlag: " + logReportFlag);
        if (FlagUtils.hasFlag(logReportFlag, 1)) {
            AsynLogReporter.report(map);
        }
        if (FlagUtils.hasFlag(logReportFlag, 2)) {
            TVCommonLog.i(TAG, "onLogReport.do report.");
            // The report map is passed through unchanged and may be null here.
            LogUploadManager.getInstance().doUploadLog(QQLiveApplication.getAppContext(), false, 0, 0, map, true);
        }
    }
}
