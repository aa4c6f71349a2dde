// Stand-in for the reporting SDK's DataRWProxy: reads back the page id and params set on an object.
package com.tencent.qqlive.module.videoreport.data;

import com.tencent.qqlive.module.videoreport.VideoReport;

import java.util.Map;

public final class DataRWProxy {

    private DataRWProxy() {
    }

    public static String getPageId(Object page) {
        Map<String, Object> info = VideoReport.pageInfoForView(page);
        return info == null ? null : (String) info.get("pgid");
    }

    public static Map<String, ?> getPageParams(Object page) {
        Map<String, Object> info = VideoReport.pageInfoForView(page);
        if (info != null) {
            info.remove("pgid");
        }
        return info;
    }
}
