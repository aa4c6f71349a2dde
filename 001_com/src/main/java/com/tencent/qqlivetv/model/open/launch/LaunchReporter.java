package com.tencent.qqlivetv.model.open.launch;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports what the home page showed at launch: "splash" when only the splash ran, "choose" when
 * the chosen (focus) ad followed it.
 */
public class LaunchReporter {
    private static final String TAG = "LaunchReporter";

    public static void report(String showType) {
        TVCommonLog.i(TAG, "report: " + showType);
        Map<String, Object> params = new HashMap<>();
        params.put("show_type", showType);
        DatongReportHelper.reportEvent("app_launch_show", params);
    }
}
