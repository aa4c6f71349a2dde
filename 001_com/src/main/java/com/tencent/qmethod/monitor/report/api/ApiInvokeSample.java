package com.tencent.qmethod.monitor.report.api;

/**
 * Sampling of API call counts. The monitor here reports nothing, so no API is sampled.
 */
public class ApiInvokeSample {

    public static boolean enableApiSample(String apiName) {
        return false;
    }
}
