// Stand-in for the Hippy engine's HippyEngineMonitorAdapter: told how engine and page loads went.
package com.tencent.mtt.hippy.adapter.monitor;

import com.tencent.mtt.hippy.HippyRootView;

import java.util.List;

public interface HippyEngineMonitorAdapter {

    void reportEngineLoadStart();

    void reportEngineLoadResult(int resultStatusCode, int resultLoadSoCode,
            List<HippyEngineMonitorEvent> engineEventList, Throwable e);

    void reportModuleLoadComplete(HippyRootView rootView, int resultStatusCode,
            List<HippyEngineMonitorEvent> moduleEventList);

    boolean needReportBridgeANR();

    void reportBridgeANR(String message);
}
