/*
 * Handles log reports that the player SDK pushes, along one of two paths. A report with a
 * non-empty invalid_vinfo_request entry is treated as a failed request parse and sent as a single
 * EagleEye stat, built from that request and a shortened exception text. Any other report,
 * including a null map, is routed by a bit mask read from remote config. Bit 1 hands the map to
 * AsynLogReporter and bit 2 uploads logs through LogUploadManager; both can run for the same
 * report.
 */
package com.tencent.qqlivetv.model.videoplayer.sdkimpl;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.logic.stat.StatHelper;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.utils.log.LogUploadManager;
import com.tencent.qqlivetv.model.videoplayer.sdkimpl.log.AsynLogReporter;
import com.tencent.qqlivetv.utils.FlagUtils;

import java.util.Map;

public class TvkSdkMgrOnLogReportImpl implements TVKSDKMgr.OnLogReportListener {
    private static final String TAG = "TVK_SDKMgsrOnLogReportImpl";

    @Override
    public void onLogReport(Map<String, String> msg) {
        String jsonStr = "";
        if (msg != null && msg.containsKey("invalid_vinfo_request")) {
            jsonStr = msg.get("invalid_vinfo_request");
        }
        if(!TextUtils.isEmpty(jsonStr)) {
            TVCommonLog.i(TAG, "onLogReport.do report playersdk json fail.");
            // 请求json解析失败上报
            String exceptStr = "";
            if (msg != null) {
                exceptStr = msg.get("invalid_vinfo_exception");
                // Text longer than 100 characters is cut to its first 99, so 150 characters become
                // 99, while text of exactly 100 stays whole.
                if (exceptStr != null && exceptStr.length() > 100) { //略长截断
                    exceptStr = exceptStr.substring(0, 99);
                }
            }
            // If the map has no invalid_vinfo_exception key, exceptStr is null and the
            // concatenation writes the word null into the report.
            String ret = "req=" + jsonStr + ",except=" + exceptStr;
            StatHelper.reportEagleEye(ApplicationConfig.getAppContext(), 4,
                    "PlayerSDK", 1004, 1, ret);
        }else {
            // The default of 1 means only AsynLogReporter runs when the config is absent; a value
            // of 3 runs both paths and 0 runs neither.
            int logReport = ConfigManager.getInstance().getConfigWithFlag("sdk_log_report_config",
                    "log_report_flag", 1);
            TVCommonLog.i(TAG, "logReportFlag: " + logReport);
            if (FlagUtils.hasFlag(logReport, 1)) {
                AsynLogReporter.report(msg);
            }

            if (FlagUtils.hasFlag(logReport, 2)) {
                TVCommonLog.i(TAG, "onLogReport.do report.");
                LogUploadManager.getInstance().doUploadLog(ApplicationConfig.getAppContext(),
                        false, 0, 0, msg, true);
            }
        }
    }
}
