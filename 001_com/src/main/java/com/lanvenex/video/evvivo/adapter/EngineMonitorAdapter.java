/*
 * Collects engine monitoring callbacks. It keeps the engine-load event list from
 * reportEngineLoadResult, and when a module finishes loading it reports load cost from that list,
 * the module's events, the engine in use and the current time. reportEngineLoadResult must come
 * first for engine events to be included; before that, null is passed. Bridge ANR reporting is
 * declined, and the other callbacks only log.
 */
package com.lanvenex.video.evvivo.adapter;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.evvivo.TvEvvivoEngineManager;
import com.lanvenex.video.evvivo.TvEvvivoReporter;
import com.tencent.mtt.hippy.HippyRootView;
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorAdapter;
import com.tencent.mtt.hippy.adapter.monitor.HippyEngineMonitorEvent;

import java.util.List;

public class EngineMonitorAdapter implements HippyEngineMonitorAdapter {


    /**
     * Written only by reportEngineLoadResult and read by reportModuleLoadComplete; each new result
     * replaces the list rather than merging with it.
     */
    private List<HippyEngineMonitorEvent> engineLoadEventlist;



    @Override
    public boolean needReportBridgeANR() {
        return false;
    }

    @Override
    public void reportBridgeANR(String message) {
        TVCommonLog.i("EngineMonitorAdapter", "reportBridgeANR message : " + message);
    }

    @Override
    public void reportEngineLoadResult(int resultStatusCode, int resultLoadSoCode, List<HippyEngineMonitorEvent> engineEventList,
                                       Throwable e) {
        if (e != null) {
            TVCommonLog.i("EngineMonitorAdapter", "reportEngineLoadResult " + e);
        }
        // The list is kept even when e is non-null, so a failed engine load still feeds its events
        // into the later cost report.
        engineLoadEventlist = engineEventList;
    }

    @Override
    public void reportEngineLoadStart() {
        TVCommonLog.i("EngineMonitorAdapter", "reportEngineLoadStart");
    }

    @Override
    public void reportModuleLoadComplete(HippyRootView rootView, int resultStatusCode,
                                         List<HippyEngineMonitorEvent> moduleEventList) {
        TVCommonLog.i("EngineMonitorAdapter", "reportModuleLoadComplete");
        // 上报耗时
        long currentTimeMillis = currentTimeMillis();
        TvEvvivoReporter.reportLoadCost(engineLoadEventlist, moduleEventList, TvEvvivoEngineManager.getEngineUsed(), currentTimeMillis);
    }

    private static long currentTimeMillis() {
        // Time comes from RenbeLixManager's getCurrentTimeSync rather than
        // System.currentTimeMillis, and is passed to the reporter as the completion time.
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }
}
