package com.tencent.qmethod.monitor.report;

/**
 * Decides whether a compliance issue is sampled for reporting. The monitor here reports nothing,
 * so no issue is.
 */
public class SampleHelper {

    public static boolean canReport(String scene, String module, String apiName, String strategy) {
        return false;
    }
}
