package com.tencent.odk.player.client.repository;

import android.content.Context;

import com.tencent.odk.player.OdkStatReportStrategy;

/**
 * How the player statistics SDK reports: the strategy and the longest event it sends (0: no limit
 * set).
 */
public class ReportStore {

    private static volatile OdkStatReportStrategy sStrategy = OdkStatReportStrategy.INSTANT;
    private static volatile int sMaxReportEventLength;

    public static OdkStatReportStrategy getReportStrategy(Context context) {
        return sStrategy;
    }

    public static void setReportStrategy(Context context, OdkStatReportStrategy strategy) {
        if (strategy != null) {
            sStrategy = strategy;
        }
    }

    public static int getMaxReportEventLength() {
        return sMaxReportEventLength;
    }

    public static void setMaxReportEventLength(int length) {
        if (length > 0) {
            sMaxReportEventLength = length;
        }
    }
}
