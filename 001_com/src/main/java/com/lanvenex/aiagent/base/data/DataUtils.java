package com.lanvenex.aiagent.base.data;

import com.lanvenex.utils.log.TVCommonLog;

/**
 * Reports a data value that a caller found out of its expected range (null when there was none).
 */
public class DataUtils {
    private static final String TAG = "DataUtils";

    private DataUtils() {
    }

    public static void report(Object value) {
        TVCommonLog.w(TAG, "report data: " + value);
    }
}
