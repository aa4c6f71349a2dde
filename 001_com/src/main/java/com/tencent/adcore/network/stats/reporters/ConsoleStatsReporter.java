/*
 * Reports successful network requests as an analytics event and ignores request starts and errors.
 * Only onRequestComplete acts: when the HttpsDomainConfig sampling check passes and the stats
 * carry a 2xx code, it builds a key/value map from the stats and sends it through
 * VrReportHelper.reportEvent under a fixed event name.
 */
package com.tencent.adcore.network.stats.reporters;

import com.tencent.adcore.network.http.HttpsDomainConfig;
import com.tencent.adcore.network.stats.NetworkRequestContext;
import com.tencent.adcore.network.stats.NetworkRequestStats;
import com.tencent.adcore.utility.AdTaskMgr;
import com.tencent.tads.report.vr.VrReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 将成功请求的网络统计数据上报
 */
public class ConsoleStatsReporter implements INetworkStatsReporter {

    @Override
    public void onRequestStart(NetworkRequestContext context) {
       //do nothing
    }

    @Override
    public void onRequestError(NetworkRequestContext context, Throwable error, long timeElapsedMs) {
        //do nothing
    }

    @Override
    public void onRequestComplete(NetworkRequestStats requestStats) {
        // Sampling is checked before anything else, so requests outside the sample are dropped
        // without their stats being read.
        if (HttpsDomainConfig.getInstance().isRandomSampled()) {
            // Null stats are skipped, and any code outside 200–299 counts as a failure, so 204 is
            // reported and 304 is not.
            if (requestStats != null && isSuccessRespCode(requestStats.getResponseCode())) {
                // Building the map and the report call are handed to AdTaskMgr.runOnDaemonThread,
                // so the lambda can read requestStats after this method has returned.
                AdTaskMgr.runOnDaemonThread(() -> {
                    Map<String, Object> reportData = new HashMap<>();
                    reportData.put("url_host", requestStats.getUrlHost());
                    reportData.put("url", requestStats.getUrl());

                    reportData.put("current_local_ip_stack", requestStats.getUrlProtocolSupport());
                    reportData.put("current_ip_stack", requestStats.getCurrentIPStack());

                    reportData.put("current_ip", requestStats.getCurrentIP());

                    reportData.put("current_url_scheme", requestStats.getCurrentUrlScheme());

                    reportData.put("data_size", requestStats.getDataSize());
                    reportData.put("request_source_scene", requestStats.getRequestSourceScene());

                    reportData.put("business", "ad");
                    VrReportHelper.reportEvent("ad_ipv6_track_data_event", reportData);
                });
            }
        }
    }

    private boolean isSuccessRespCode(int responseCode) {
        return responseCode >= 200 && responseCode < 300;
    }
}
